/*
 * A record of type 10 whose body is one byte: parseBody reads 8 bits into bitValue, writeBody
 * writes them back and computeBodySize reports 1.
 */
package unnamed;

public class BitValueBox extends AbstractRecord {
	private int bitValue;

	public BitValueBox(BitBuffer stream) throws Mp4FormatException {
		super(stream, 10);
	}

	@Override
	public void parseBody() throws Mp4FormatException {
		bitValue = stream.readBits(8);
	}

	@Override
	public void writeBody() {
		stream.writeUnsignedBits(bitValue, 8);
	}

	@Override
	public int computeBodySize() {
		return 1;
	}
}
