/*
 * Four edge ints with a no-argument constructor; HeaderSet holds one in pre.
 */
package unnamed;

// Rectangle with bounds
public class Rect extends TimedRecord {
	public int left;
    public int top;
    public int right;
    public int bottom;
    
    public Rect() { }
}
