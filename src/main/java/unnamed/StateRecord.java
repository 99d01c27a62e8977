/*
 * Position and counter fields plus a SampleCounters object; reset(int) widens to reset(long),
 * which calls setRange and zeroes the counters.
 */
package unnamed;

// State record with cursor/position
public class StateRecord extends TimedRecord {
	public int cursor;
    public int limit;
    public int position;
    public int width;
    public int row;
    public int column;
    public int depth;
    public int mark;
    public int next;
    public int previous;
    public int last;
    public int count;
    public SampleCounters state;
    
    public void reset(int index, long ts) { reset((long)index, ts); }
    public void reset(long index, long ts) {
        setRange(index, ts);
        // limit, width and depth are not reset and keep their values; state is replaced by a new
        // SampleCounters that has been through init.
        this.cursor = 0;
        this.position = 0;
        this.row = 0;
        this.column = 0;
        this.mark = 0;
        this.next = 0;
        this.previous = 0;
        this.last = 0;
        this.count = 0;
        this.state = new SampleCounters();
        this.state.init();
    }
}
