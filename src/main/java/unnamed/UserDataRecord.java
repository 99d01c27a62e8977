/*
 * Timed record that holds user data items and name entries in arrays with index accessors. reset
 * passes type and timestamp to setRange and zeroes kind and options, leaving the arrays, strings
 * and header as they were.
 */
package unnamed;

// 'udta' user data: its items and entries
public class UserDataRecord extends TimedRecord {
	public int kind;
    public TextEntry[] items;
    public String title;
    public String path;
    public int options;
    public NameRecord[] entries;
    public StyleEntry header;
    
    public TextEntry getItem(int i) { return this.items[i]; }
    public NameRecord getEntry(int i) { return this.entries[i]; }
    
    /**
     * The int overload widens to long so both paths share one body.
     */
    public void reset(int type, long ts) { reset((long)type, ts); }
    public void reset(long type, long ts) {
        setRange(type, ts);
        this.kind = 0;
        this.options = 0;
    }
}
