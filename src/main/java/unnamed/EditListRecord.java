package unnamed;

// 'elst' edit list: its entries and range info
public class EditListRecord extends TimedRecord {
	public int size;
    public RangeEntry[] entries;
    
    public void setSize(int count) {
        this.size = count;
        this.entries = new RangeEntry[count];
        for (int i = 0; i < count; i++) {
            this.entries[i] = new RangeEntry();
            this.entries[i].reset();
        }
    }
}
