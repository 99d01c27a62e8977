/*
 * Each reset runs the inherited setRange, then drops any previous data for a newly constructed
 * EditListRecord.
 */
package unnamed;

// Context record with chunk data
public class ContextRecord extends TimedRecord {
	public EditListRecord data;
    
    public void reset(int type, long ts) { reset((long)type, ts); }
    public void reset(long type, long ts) {
        setRange(type, ts);
        this.data = new EditListRecord();
    }
}
