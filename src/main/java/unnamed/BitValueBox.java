package unnamed;

public class BitValueBox extends AbstractRecord {
	private int bitValue;

	public BitValueBox(BitStream stream) throws InvalidDataException {
		super(stream, 10);
	}

	@Override
	public void parseBody() throws InvalidDataException {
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
