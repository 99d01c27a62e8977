/*
 * A type-13 box with a 32-bit value followed by raw bytes that fill the rest of the body.
 */
package unnamed;

public class RawDataBox extends AbstractRecord {
	private int value;
	private int dataLength;
	private byte data[];

	public RawDataBox(BitBuffer stream) throws Mp4FormatException {
		super(stream, 13);
	}

	@Override
	public void parseBody() throws Mp4FormatException {
		value = super.stream.readBits(32);
		// The payload is whatever bodySize leaves after the 4-byte value: bodySize 10 gives 6
		// bytes, and anything below 4 gives an empty array.
		dataLength = super.bodySize - 4;
		if (dataLength < 0)
			dataLength = 0;
		data = new byte[dataLength];
		super.stream.readBytes(data, 0, dataLength);
	}

	@Override
	public void writeBody() {
		super.stream.writeUnsignedBits(value, 32);
		super.stream.writeBytes(data, 0, dataLength);
	}

	@Override
	public int computeBodySize() {
		return 4 + dataLength;
	}
}
