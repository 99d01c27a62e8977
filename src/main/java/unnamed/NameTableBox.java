/*
 * Reads, writes and sizes a type-65 box. It holds a 24-bit header, a flag bit with seven padding
 * bits, a count byte and that many length-prefixed strings. parseBody fills the parallel values
 * and lengths arrays, which writeBody and computeBodySize then walk. When the flag is set each
 * string takes one byte per unit; otherwise it takes two.
 */
package unnamed;

public class NameTableBox extends ExtendedBox {
	private int header;
	private boolean utf8;
	private int entryCount;
	private String values[];
	private int lengths[];

	public NameTableBox(BitBuffer stream) throws Mp4FormatException {
		super(stream, 65);
	}

	@Override
	public void parseBody() throws Mp4FormatException {
		header = super.stream.readBits(24);
		utf8 = super.stream.readBoolean();
		// The seven bits after the flag are dropped on read and written back as zeros.
		super.stream.readBits(7);
		entryCount = super.stream.readBits(8);
		values = new String[entryCount];
		lengths = new int[entryCount];

		for (int i = 0; i < entryCount; i++) {
			lengths[i] = super.stream.readBits(8);
			if (utf8) {
				values[i] = super.stream.readStringOfLength(lengths[i]);
			} else {
				values[i] = super.stream.readUnicodeString(lengths[i]);
			}
		}
	}

	@Override
	public void writeBody() {
		super.stream.writeUnsignedBits(header, 24);
		super.stream.writeBoolean(utf8);
		super.stream.writeUnsignedBits(0, 7);
		super.stream.writeUnsignedBits(entryCount, 8);
		for (int i = 0; i < entryCount; i++) {
			super.stream.writeUnsignedBits(lengths[i], 8);
			if (utf8) {
				super.stream.writeAsciiString(values[i], lengths[i]);
			} else {
				super.stream.writeUnicodeString(values[i], lengths[i]);
			}
		}
	}

	@Override
	public int computeBodySize() {
		// The 5 covers 3 header bytes, the flag byte with its padding and the count byte; for
		// example, two one-byte-unit strings of lengths 2 and 4 give 5+1+2+1+4 = 13.
		int i = 5;
		for (int j = 0; j < entryCount; j++) {
			i++;
			if (utf8) {
				i += lengths[j];
			} else {
				i += 2 * lengths[j];
			}
		}

		return i;
	}
}
