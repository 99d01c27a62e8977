/*
 * Bit-level extension written after an audio config; size() gives its length in bits.
 */
package unnamed;

public interface ConfigExtension {
	public void write(BitBuffer stream);
	public int size();
}
