/*
 * Sized list of Triple objects; setSize always allocates, so a count of 0 gives an empty array and
 * a negative count throws.
 */
package unnamed;

// Record list with triple records
public class RecordList extends TimedRecord {
	public int size;
    public Triple[] records;
    
    public Triple getRecord(int i) { return this.records[i]; }
    
    public void setSize(int count) {
        this.size = count;
        this.records = new Triple[this.size];
        
        for (int i = 0; i < this.size; i++) {
            this.records[i] = new Triple();
        }
    }
}
