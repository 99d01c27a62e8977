/*
 * A header plus a byte payload sized from init's index; init calls setTimeAndIndex and stores the
 * caller's header.
 */
package unnamed;

// Payload entry with header and data
public class PayloadEntry extends TimedRecord {
	public CharQuad header;
    public byte[] payload;
    
    public void init(int index, CharQuad header, long ts) {
        setTimeAndIndex(index, ts);
        this.header = new CharQuad();
        this.header.init();
        this.header = header;
        
        // Index 20 gives an 8-byte payload; an index of 12 or less leaves payload as it was.
        if (index > 12) {
            this.payload = new byte[index - 12];
        }
    }
}
