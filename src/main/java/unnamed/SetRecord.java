/*
 * Holds four sub-records; reset calls setRange, constructs a new header, body and footer, and sets
 * content to null.
 */
package unnamed;

// Set record with media info
public class SetRecord extends TimedRecord {
	public MediaHeader header;
    public TripleRecord body;
    public HeaderSet footer;
    public UserDataRecord content;
    
    public void reset(int index, long ts) { reset((long)index, ts); }
    public void reset(long index, long ts) {
        setRange(index, ts);
        this.header = new MediaHeader();
        this.body = new TripleRecord();
        // The new footer is not reset, so its left, right and center remain null.
        this.footer = new HeaderSet();
        this.content = null;
    }
}
