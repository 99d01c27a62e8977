/*
 * Mutable pair of ints; SlotList.setSize creates these with both fields zero.
 */
package unnamed;

// Range pair
public class RangePair {
	public int first;
    public int second;
    
    public RangePair() { }
}
