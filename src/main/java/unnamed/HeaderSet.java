/*
 * Groups several records under one TimedRecord; reset calls setRange, clears the first five
 * references and builds new left, right and center objects.
 */
package unnamed;

// Header set with multiple records
public class HeaderSet extends TimedRecord {
	public Rect pre;
    public CountRecord primary;
    public MetricsRecord secondary;
    public BoundsRecord tertiary;
    public EmptyRecord quaternary;
    public TripleRecord left;
    public WrapperRecord right;
    public SectionSet center;
    
    public void reset(int index, long ts) { reset((long)index, ts); }
    public void reset(long index, long ts) {
        setRange(index, ts);
        this.pre = null;
        this.primary = null;
        this.secondary = null;
        this.tertiary = null;
        this.quaternary = null;
        // These three are only constructed here; their own reset methods are not called.
        this.left = new TripleRecord();
        this.right = new WrapperRecord();
        this.center = new SectionSet();
    }
}
