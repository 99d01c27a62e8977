/*
 * A wide record of layout, label and state fields plus two CharQuad objects; reset(int) widens to
 * reset(long), which calls setRange and reinitialises part of the state.
 */
package unnamed;

// Object record with comprehensive properties
public class ObjectRecord extends TimedRecord {
	public CharQuad header;
    public int width;
    public int height;
    public int depth;
    public CharQuad tail;
    public int mode;
    public int flagsA;
    public int flagsB;
    public int index4;
    public int offset;
    public int length;
    public int count;
    public int limit;
    public String label;
    public int start;
    public int stop;
    public int code;
    public int rank;
    public int step;
    public int phase;
    public int span;
    public int weight;
    public boolean hidden;
    public int offsetX;
    public boolean visible;
    public int rotation;
    public boolean locked;
    public int lineA;
    public int lineB;
    public int lineC;
    public int lineD;
    public boolean active;
    public int level;
    public boolean ready;
    public int pivotA;
    public int pivotB;
    public int pivotC;
    public byte[] bytes;
    
    public void reset(int type, long ts) { reset((long)type, ts); }
    public void reset(long type, long ts) {
        setRange(type, ts);
        // Existing header and tail objects are reused and reinitialised through init; new ones are
        // created only while the field is still null, as on the first reset.
        if (this.header == null) this.header = new CharQuad();
        this.header.init();
        if (this.tail == null) this.tail = new CharQuad();
        this.tail.init();
        // Only active, ready, level, the three pivots and bytes are cleared; width, label, the
        // offsets and every other field keep their prior values.
        this.active = false;
        this.ready = false;
        this.level = 0;
        this.pivotA = 0;
        this.pivotB = 0;
        this.pivotC = 0;
        this.bytes = null;
    }
}
