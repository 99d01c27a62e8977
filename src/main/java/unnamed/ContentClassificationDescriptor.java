/*
 * Reads and writes a box body made of a 32-bit entity field, a 16-bit table field, and raw payload
 * bytes filling the rest, so the body size is six plus the payload length.
 */
package unnamed;

public class ContentClassificationDescriptor extends ExtendedBox {
	private int classificationEntity;
	private int classificationTable;
	private byte payload[];
	private int payloadSize;

	public ContentClassificationDescriptor(BitBuffer stream) throws Mp4FormatException {
		super(stream, 64);
	}

	@Override
	public void parseBody() {
		classificationEntity = super.stream.readBits(32);
		classificationTable = super.stream.readBits(16);
		// The two fixed fields take 6 bytes. A body shorter than that gives an empty payload
		// rather than a negative array size.
		payloadSize = super.bodySize - 6;
		if (payloadSize < 0)
			payloadSize = 0;
		payload = new byte[payloadSize];
		super.stream.readBytes(payload, 0, payloadSize);
	}

	@Override
	public void writeBody() {
		super.stream.writeUnsignedBits(classificationEntity, 32);
		super.stream.writeUnsignedBits(classificationTable, 16);
		super.stream.writeBytes(payload, 0, super.bodySize - 6);
	}

	@Override
	public int computeBodySize() {
		return 6 + payloadSize;
	}

}
