/*
 * Sized list of OffsetPair objects that setSize creates.
 */
package unnamed;

// Item list with offset pairs
public class ItemList extends TimedRecord {
	public int size;
    public OffsetPair[] items;
    
    public void setSize(int count) {
        this.size = count;
        
        // For a count of 0 or less, size takes the new value but items keeps its previous array,
        // which may be null.
        if (this.size > 0) {
            this.items = new OffsetPair[count];
            
            for (int i = 0; i < this.size; i++) {
                this.items[i] = new OffsetPair();
            }
        }
    }
}
