/*
 * Sized int array; setSize allocates count zeroed slots, and getValue reads one without a bounds
 * check of its own.
 */
package unnamed;

// Value array with integer values
public class ValueArray extends TimedRecord {
	public int size;
    public int[] values;
    
    public int getValue(int i) { return this.values[i]; }
    
    public void setSize(int count) {
        this.size = count;
        this.values = new int[this.size];
        
        for (int i = 0; i < this.size; i++) {
            this.values[i] = 0;
        }
    }
}
