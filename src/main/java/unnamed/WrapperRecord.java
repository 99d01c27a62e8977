/*
 * Holds one ListHolder; each reset calls setRange and swaps in a new, unsized ListHolder.
 */
package unnamed;

// Wrapper record with list holder
public class WrapperRecord extends TimedRecord {
	public ListHolder list;
    
    public void reset(int index, long ts) { reset((long)index, ts); }
    public void reset(long index, long ts) {
        setRange(index, ts);
        this.list = new ListHolder();
    }
}
