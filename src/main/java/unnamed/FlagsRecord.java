/*
 * Six booleans plus six BitfieldRecord references; both reset overloads end in the long one, which
 * calls setRange and clears the booleans.
 */
package unnamed;

// Flags record with bit flags
public class FlagsRecord extends TimedRecord {
	public boolean enabled;
    public boolean locked;
    public boolean hiddenFlag;
    public boolean readOnly;
    public boolean dirty;
    public boolean pinned;
    public BitfieldRecord first;
    public BitfieldRecord second;
    public BitfieldRecord third;
    public BitfieldRecord fourth;
    public BitfieldRecord fifth;
    public BitfieldRecord sixth;
    
    public void reset(int index, long ts) { reset((long)index, ts); }
    /**
     * The six BitfieldRecord fields are not touched here, so they keep whatever a caller assigned
     * before the reset.
     */
    public void reset(long index, long ts) {
        setRange(index, ts);
        this.enabled = false;
        this.locked = false;
        this.hiddenFlag = false;
        this.readOnly = false;
        this.dirty = false;
        this.pinned = false;
    }
}
