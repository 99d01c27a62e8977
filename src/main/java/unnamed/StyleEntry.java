/*
 * Visibility, a counter and a label; reset calls setTimeAndIndex and clears all four fields.
 */
package unnamed;

// Style entry record
public class StyleEntry extends TimedRecord {
	public boolean visible;
    public int index3;
    public int count;
    public String label;
    
    public void reset(int index, long ts) {
        setTimeAndIndex(index, ts);
        this.visible = false;
        this.index3 = 0;
        this.count = 0;
        this.label = null;
    }
}
