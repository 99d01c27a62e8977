/*
 * Sized list of RangePair objects that setSize creates.
 */
package unnamed;

// Slot list with range pairs
public class SlotList extends TimedRecord {
	public int size;
    public RangePair[] slots;
    
    public void setSize(int count) {
        this.size = count;
        
        // For a count of 0 or less, size takes the new value but slots keeps its previous array.
        if (this.size > 0) {
            this.slots = new RangePair[count];
            
            for (int i = 0; i < this.size; i++) {
                this.slots[i] = new RangePair();
            }
        }
    }
}
