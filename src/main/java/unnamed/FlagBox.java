/*
 * A type-67 box whose body is one 24-bit value, so parseBody, writeBody and computeBodySize all
 * agree on 3 bytes.
 */
package unnamed;

public class FlagBox extends ExtendedBox {
	private int value24;

	public FlagBox(BitBuffer stream) throws Mp4FormatException {
		super(stream, 67);
	}

	@Override
	public void parseBody() throws Mp4FormatException {
		value24 = stream.readBits(24);
	}

	@Override
	public void writeBody() {
		stream.writeUnsignedBits(value24, 24);
	}

	@Override
	public int computeBodySize() {
		return 3;
	}
}
