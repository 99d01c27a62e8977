/*
 * fill stores val and amount, then sets each of the amount slots to val; for example, fill(7, 3)
 * gives 7, 7, 7.
 */
package unnamed;

// Record with repeated values
public class RepeatRecord extends TimedRecord {
	public int value;
    public int count;
    public int[] values;
    
    public void fill(int val, int amount) {
        this.value = val;
        this.count = amount;
        this.values = new int[this.count];
        
        for (int i = 0; i < this.count; i++) {
            this.values[i] = this.value;
        }
    }
}
