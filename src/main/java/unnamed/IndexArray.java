/*
 * Fixed-length int array; init stores flags2 in the inherited flags field and allocates length2
 * zeroed slots.
 */
package unnamed;

// Index array with values
public class IndexArray extends TimedRecord {
	public int length;
    public int[] values;
    
    public int getValue(int i) { return this.values[i]; }
    
    public void init(int flags2, int length2) {
        this.flags = flags2;
        this.length = length2;
        // A negative length2 throws NegativeArraySizeException here, after flags and length are
        // already assigned.
        this.values = new int[this.length];
        
        for (int i = 0; i < this.length; i++) {
            this.values[i] = 0;
        }
    }
}
