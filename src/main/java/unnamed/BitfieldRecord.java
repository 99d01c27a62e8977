/*
 * Holds a run of ints sized from the index given to reset; getValue indexes values directly, with
 * no bounds check of its own.
 */
package unnamed;

// Bitfield record with values
public class BitfieldRecord extends TimedRecord {
	public int length;
    public int[] values;
    
    public int getValue(int i) { return this.values[i]; }
    
    public void reset(int index, long ts) {
        setTimeAndIndex(index, ts);
        
        // Index 20 gives (20-8)/4 = 3 slots; an index of 8 or less leaves values as it was.
        if (index > 8) {
            this.length = (index - 8) / 4;
            this.values = new int[this.length];
        } else {
            this.length = 0;
        }
    }
}
