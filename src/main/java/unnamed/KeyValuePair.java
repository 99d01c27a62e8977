/*
 * Mutable pair of ints; PairList.setSize creates these with both fields zero.
 */
package unnamed;

// Key-value pair
public class KeyValuePair {
	public int first;
    public int second;
    
    public KeyValuePair() { }
}
