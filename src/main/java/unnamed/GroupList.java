/*
 * Sized list of ObjectRecord entries; setSize allocates the array and getGroup reads it with range
 * checks.
 */
package unnamed;

// Group list with objects
public class GroupList extends TimedRecord {
	public int size;
    public ObjectRecord[] groups;
    
    public ObjectRecord getGroup(int i) {
        // Returns null rather than throwing for a null array or an index such as -1 or
        // groups.length.
        if (this.groups != null && i >= 0 && i < this.groups.length) {
            return this.groups[i];
        } else {
            return null;
        }
    }
    
    public void setSize(int count) {
        this.size = count;
        
        if (this.size > 0) {
            this.groups = new ObjectRecord[count];
            
            for (int i = 0; i < this.size; i++) {
                this.groups[i] = new ObjectRecord();
            }
        } else {
            // A count of 0 or less is still stored in size, but groups becomes null, so getGroup
            // returns null for every index.
            this.groups = null;
        }
    }
}
