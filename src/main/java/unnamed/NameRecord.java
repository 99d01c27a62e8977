/*
 * Names, a path and numeric range fields; both reset overloads reach the long one, which calls
 * setRange and restores the defaults.
 */
package unnamed;

// Name record with ID and range
public class NameRecord extends TimedRecord {
	public String name;
    public String alias;
    public int id;
    public String path;
    public boolean hidden;
    public byte kind;
    public short level;
    public short priority;
    public long start;
    public long end;
    public long size;
    
    public void reset(int index, long ts) { reset((long)index, ts); }
    public void reset(long index, long ts) {
        setRange(index, ts);
        this.name = null;
        this.alias = null;
        // Numeric fields go to -1, except kind, which becomes 0; hidden becomes false and the
        // strings become null.
        this.id = -1;
        this.path = null;
        this.hidden = false;
        this.kind = 0;
        this.level = -1;
        this.priority = -1;
        this.start = -1L;
        this.end = -1L;
        this.size = -1L;
    }
}
