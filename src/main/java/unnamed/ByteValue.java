/*
 * Reads and writes a byte string as a 5-bit width, then a length in that many bits, then the raw
 * bytes.
 */
package unnamed;

public class ByteValue extends ValueField {
	private int length;
	public byte[] data;

	public ByteValue(BitBuffer in) {
		super();
		length = in.readBits(in.readBits(5));
		data = new byte[length];
		in.readBytes(data, 0, length);
	}

	public void write(BitBuffer out) {
		int bitCount;
		// Finds the smallest width that holds length: a length of 5 gives 3 bits, since 1<<3 is 8.
		for (bitCount = 0; (1<<bitCount) <= length; bitCount++);
		out.writeUnsignedBits(bitCount, 5);
		out.writeUnsignedBits(length, bitCount);
		out.writeBytes(data, 0, length);
	}
}
