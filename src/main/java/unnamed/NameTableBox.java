package unnamed;

public class NameTableBox extends ExtendedBox {
	private int header;
	private boolean unicode;
	private int entryCount;
	private String values[];
	private int lengths[];

	public NameTableBox(BitBuffer stream) throws Mp4FormatException {
		super(stream, 65);
	}

	@Override
	public void parseBody() throws Mp4FormatException {
		header = super.stream.readBits(24);
		unicode = super.stream.readBoolean();
		super.stream.readBits(7);
		entryCount = super.stream.readBits(8);
		values = new String[entryCount];
		lengths = new int[entryCount];

		for (int i = 0; i < entryCount; i++) {
			lengths[i] = super.stream.readBits(8);
			if (unicode) {
				values[i] = super.stream.readStringOfLength(lengths[i]);
			} else {
				values[i] = super.stream.readUnicodeString(lengths[i]);
			}
		}
	}

	@Override
	public void writeBody() {
		super.stream.writeUnsignedBits(header, 24);
		super.stream.writeBoolean(unicode);
		super.stream.writeUnsignedBits(0, 7);
		super.stream.writeUnsignedBits(entryCount, 8);
		for (int i = 0; i < entryCount; i++) {
			super.stream.writeUnsignedBits(lengths[i], 8);
			if (unicode) {
				super.stream.writeAsciiString(values[i], lengths[i]);
			} else {
				super.stream.writeUnicodeString(values[i], lengths[i]);
			}
		}
	}

	@Override
	public int computeBodySize() {
		int i = 5;
		for (int j = 0; j < entryCount; j++) {
			i++;
			if (unicode) {
				i += lengths[j];
			} else {
				i += 2 * lengths[j];
			}
		}

		return i;
	}
}
