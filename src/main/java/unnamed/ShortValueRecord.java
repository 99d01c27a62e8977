/*
 * A ByteSource carrying one 16-bit value, so its body is always 2 bytes.
 */
package unnamed;

public class ShortValueRecord extends ByteSource {

	public int value;

	public ShortValueRecord(BitBuffer stream)
		throws Mp4FormatException
	{
		super(stream, 15);
	}

	public void parseBody()
		throws Mp4FormatException
	{
		// Reads the stream through the BitstreamElement type.
		value = ((BitstreamElement)this).stream.readBits(16);
	}

	public void writeBody() {
		((BitstreamElement)this).stream.writeUnsignedBits(value, 16);
	}

	public int computeBodySize() {
		return 2;
	}
}
