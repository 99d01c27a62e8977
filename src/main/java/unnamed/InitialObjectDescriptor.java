/*
 * Initial object descriptor (tag 2): beyond the common header and lists, a full descriptor carries
 * five 8-bit profile levels, which parseBody, writeBody and computeBodySize all handle in one
 * order (object descriptor, scene, audio, visual, graphics), while a compact one carries none.
 */
package unnamed;

public class InitialObjectDescriptor extends NodeCommand {
	@Override
	public void parseBody() throws Mp4FormatException {
		readHeader();
		// Bit 4 of the header's count carries the inline profile flag; a count of 0x1F, for
		// example, sets it.
		includeInlineProfileLevelFlag = (count >> 4 & 1) == 1;
		if (!isCompact) {
			odProfileLevel = stream.readBits(8);
			sceneProfileLevel = stream.readBits(8);
			audioProfileLevel = stream.readBits(8);
			visualProfileLevel = stream.readBits(8);
			graphicsProfileLevel = stream.readBits(8);
			readLists();
		}
	}

	@Override
	public void writeBody() {
		int count = 0;
		if (includeInlineProfileLevelFlag)
			count |= 16;
		// The low four bits are always written as ones, so a descriptor with the flag writes 31
		// and one without writes 15.
		count |= 15;
		writeWith(count);
		if (!isCompact) {
			stream.writeBits(odProfileLevel, 8);
			stream.writeBits(sceneProfileLevel, 8);
			stream.writeBits(audioProfileLevel, 8);
			stream.writeBits(visualProfileLevel, 8);
			stream.writeBits(graphicsProfileLevel, 8);
			writeWithLists();
		}
	}

	@Override
	public int computeBodySize() {
		int s = headerSize();
		if (!isCompact) {
			int b = 0;
			b += 8;
			b += 8;
			b += 8;
			b += 8;
			b += 8;
			// The five 8-bit levels make 40 bits, rounded up to 5 bytes.
			s += (b + 7) / 8;
			s += bodySize();
		}
		return s;
	}

	public InitialObjectDescriptor(byte[] data, int size) throws Mp4FormatException {
		super(2, data, size);
	}

	public InitialObjectDescriptor(byte[] data) throws Mp4FormatException {
		super(16, data, data.length);
		tag = 2;
	}

	/**
	 * A new descriptor starts with every profile level at 254 and the inline flag off.
	 */
	public InitialObjectDescriptor(int quality, ByteSource src, ByteSource ib) {
		super(2, quality, src, ib);
		includeInlineProfileLevelFlag = false;
		odProfileLevel = 254;
		sceneProfileLevel = 254;
		audioProfileLevel = 254;
		visualProfileLevel = 254;
		graphicsProfileLevel = 254;
	}

	private boolean includeInlineProfileLevelFlag;
	private int odProfileLevel, sceneProfileLevel, audioProfileLevel, visualProfileLevel, graphicsProfileLevel;
}
