package unnamed;

public class BinaryBox66 extends ExtendedBox {
	private int tag32;
	private int tag16;
	private byte payload[];
	private int payloadSize;

	public BinaryBox66(BitBuffer stream) throws Mp4FormatException {
		super(stream, 66);
	}

	@Override
	public void parseBody() throws Mp4FormatException {
		tag32 = super.stream.readBits(32);
		tag16 = super.stream.readBits(16);
		payloadSize = super.bodySize - 6;
		if (payloadSize < 0)
			payloadSize = 0;
		payload = new byte[payloadSize];
		super.stream.readBytes(payload, 0, payloadSize);
	}

	@Override
	public void writeBody() {
		super.stream.writeUnsignedBits(tag32, 32);
		super.stream.writeUnsignedBits(tag16, 16);
		super.stream.writeBytes(payload, 0, super.bodySize - 6);
	}

	@Override
	public int computeBodySize() {
		return 6 + payloadSize;
	}
}
