/*
 * A type-68 box that holds two length-prefixed strings after a 24-bit header and a flag padded to
 * a byte. When the flag is set each string takes one byte per unit; otherwise it takes two. The
 * same flag branch picks the matching read, write and size rules, keeping the three methods in
 * step.
 */
package unnamed;

public class TwoStringBox extends ExtendedBox {
	private int header24;
	private boolean utf8;
	private int firstLength;
	private String first;
	private int secondLength;
	private String second;

	public TwoStringBox(BitBuffer stream) throws Mp4FormatException {
		super(stream, 68);
	}

	@Override
	public void parseBody() throws Mp4FormatException {
		header24 = super.stream.readBits(24);
		utf8 = super.stream.readBoolean();
		super.stream.alignToByte();
		firstLength = super.stream.readBits(8);
		if (utf8) {
			first = super.stream.readStringOfLength(firstLength);
			// The second length byte comes after the first string, so the layout runs length,
			// string, length, string.
			secondLength = super.stream.readBits(8);
			second = super.stream.readStringOfLength(secondLength);
		} else {
			first = super.stream.readUnicodeString(firstLength);
			secondLength = super.stream.readBits(8);
			second = super.stream.readUnicodeString(secondLength);
		}
	}

	@Override
	public void writeBody() {
		super.stream.writeUnsignedBits(header24, 24);
		super.stream.writeBoolean(utf8);
		super.stream.alignToByte();
		super.stream.writeUnsignedBits(firstLength, 8);
		if (utf8) {
			super.stream.writeAsciiString(first, firstLength);
			super.stream.writeUnsignedBits(secondLength, 8);
			super.stream.writeAsciiString(second, secondLength);
		} else {
			super.stream.writeUnicodeString(first, firstLength);
			super.stream.writeUnsignedBits(secondLength, 8);
			super.stream.writeUnicodeString(second, secondLength);
		}

	}

	@Override
	public int computeBodySize() {
		int bodySize = 0;
		// The 4 is the header plus the padded flag byte, and each 1 is a length byte. Example:
		// lengths 3 and 5 give 4+1+1+3+5 = 14 with the flag set and 4+1+1+6+10 = 22 without it.
		bodySize += 4;
		bodySize++;
		if (utf8) {
			bodySize += 1 + firstLength + secondLength;
		} else {
			bodySize += 1 + 2 * firstLength + 2 * secondLength;
		}
		return bodySize;
	}
}
