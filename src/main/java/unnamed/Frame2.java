package unnamed;

public class Frame2 extends NodeCommand {
	@Override
	public void parseBody() throws Mp4FormatException {
		readHeader();
		flagFlag = (count >> 4 & 1) == 1;
		if (!isCompact) {
			value1 = stream.readBits(8);
			value2 = stream.readBits(8);
			value3 = stream.readBits(8);
			value4 = stream.readBits(8);
			value5 = stream.readBits(8);
			readLists();
		}
	}

	@Override
	public void writeBody() {
		int count = 0;
		if (flagFlag)
			count |= 16;
		count |= 15;
		writeWith(count);
		if (!isCompact) {
			stream.writeBits(value1, 8);
			stream.writeBits(value2, 8);
			stream.writeBits(value3, 8);
			stream.writeBits(value4, 8);
			stream.writeBits(value5, 8);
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
			s += (b + 7) / 8;
			s += bodySize();
		}
		return s;
	}

	public Frame2(byte[] data, int size) throws Mp4FormatException {
		super(2, data, size);
	}

	public Frame2(byte[] data) throws Mp4FormatException {
		super(16, data, data.length);
		tag = 2;
	}

	public Frame2(int quality, ByteSource src, ByteSource ib) {
		super(2, quality, src, ib);
		flagFlag = false;
		value1 = 254;
		value2 = 254;
		value3 = 254;
		value4 = 254;
		value5 = 254;
	}

	private boolean flagFlag;
	private int value1, value2, value3, value4, value5;
}
