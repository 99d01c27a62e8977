/*
 * Sized list of PayloadEntry objects; setSize fills it and getItem reads it.
 */
package unnamed;

// List holder with payload entries
public class ListHolder extends TimedRecord {
	public int size;
    public PayloadEntry[] items;
    
    public PayloadEntry getItem(int i) {
        if (this.items != null) {
            // Only null is checked; an index outside items throws ArrayIndexOutOfBoundsException.
            return this.items[i];
        } else {
            return null;
        }
    }
    
    public void setSize(int count) {
        this.size = count;
        // A count of 0 gives an empty array, not null; a negative count throws
        // NegativeArraySizeException.
        this.items = new PayloadEntry[count];
        
        for (int i = 0; i < this.size; i++) {
            this.items[i] = new PayloadEntry();
        }
    }
}
