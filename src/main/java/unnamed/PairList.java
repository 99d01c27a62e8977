/*
 * Sized list of KeyValuePair objects that setSize creates.
 */
package unnamed;

// Pair list with key-value pairs
public class PairList extends TimedRecord {
	public int size;
    public KeyValuePair[] pairs;
    
    public void setSize(int count) {
        this.size = count;
        
        // For a count of 0 or less, size takes the new value but pairs keeps its previous array.
        if (this.size > 0) {
            this.pairs = new KeyValuePair[count];
            
            for (int i = 0; i < this.size; i++) {
                this.pairs[i] = new KeyValuePair();
            }
        }
    }
}
