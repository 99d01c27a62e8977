/*
 * Mutable pair of ints; ItemList.setSize creates these with both fields zero.
 */
package unnamed;

// Offset pair
public class OffsetPair {
	public int first;
    public int second;
    
    public OffsetPair() { }
}
