/*
 * The body is a 32-bit entity, a 16-bit criteria and then opaque payload bytes. The payload length
 * is the body size less the 6 fixed bytes.
 */
package unnamed;

public class RatingDescriptor extends ExtendedBox {
	private int ratingEntity;
	private int ratingCriteria;
	private byte payload[];
	private int payloadSize;

	public RatingDescriptor(BitBuffer stream) throws Mp4FormatException {
		super(stream, 66);
	}

	@Override
	public void parseBody() throws Mp4FormatException {
		ratingEntity = super.stream.readBits(32);
		ratingCriteria = super.stream.readBits(16);
		// A body under 6 bytes gives an empty payload instead of a negative array size. For
		// example, a 10-byte body leaves 4 bytes.
		payloadSize = super.bodySize - 6;
		if (payloadSize < 0)
			payloadSize = 0;
		payload = new byte[payloadSize];
		super.stream.readBytes(payload, 0, payloadSize);
	}

	@Override
	public void writeBody() {
		super.stream.writeUnsignedBits(ratingEntity, 32);
		super.stream.writeUnsignedBits(ratingCriteria, 16);
		super.stream.writeBytes(payload, 0, super.bodySize - 6);
	}

	@Override
	public int computeBodySize() {
		return 6 + payloadSize;
	}
}
