/*
 * Reads, writes and sizes a type-69 box that holds a list of string pairs followed by one longer
 * string. The body starts with a 24-bit header and a flag that is padded to a byte. When the flag
 * is set, each string takes one byte per unit; otherwise it takes two. Next come an entry count
 * and two length-prefixed strings per entry, then a variable-length total and the final string.
 * writeBody and computeBodySize walk the arrays that parseBody fills, so they only reflect what
 * was parsed.
 */
package unnamed;

public class MultiStringBox extends ExtendedBox {
	private int header24;
	private boolean utf8;
	private int entryCount;
	private int firstLengths[];
	private String firstValues[];
	private int secondLengths[];
	private String secondValues[];
	private int totalLength;
	private String value;

	public MultiStringBox(BitBuffer stream) throws Mp4FormatException {
		super(stream, 69);
	}

	@Override
	public void parseBody() throws Mp4FormatException {
		header24 = super.stream.readBits(24);
		utf8 = super.stream.readBoolean();
		// The flag uses one bit; aligning moves to the next byte so the count starts on a byte,
		// matching the single flag byte counted in computeBodySize.
		super.stream.alignToByte();
		entryCount = super.stream.readBits(8);
		firstLengths = new int[entryCount];
		firstValues = new String[entryCount];
		secondLengths = new int[entryCount];
		secondValues = new String[entryCount];
		// Each length is one byte, so a string holds at most 255 units; in two-byte mode
		// computeBodySize counts twice that many bytes.
		for (int k = 0; k < entryCount; k++) {
			firstLengths[k] = super.stream.readBits(8);
			if (utf8) {
				firstValues[k] = super.stream
						.readStringOfLength(firstLengths[k]);
			} else {
				firstValues[k] = super.stream.readUnicodeString(firstLengths[k]);
			}

			secondLengths[k] = super.stream.readBits(8);
			if (utf8) {
				secondValues[k] = super.stream.readStringOfLength(secondLengths[k]);
			} else {
				secondValues[k] = super.stream.readUnicodeString(secondLengths[k]);
			}
		}

		// The total length is stored as a run of bytes, 255 meaning "more follows"
		totalLength = 0;
		int j1;
		// Example: 300 is stored as 255 then 45, so the loop adds 255, sees 255, reads 45 and
		// stops at 300; exactly 255 needs a trailing 0 byte.
		do {
			j1 = super.stream.readBits(8);
			totalLength += j1;
		} while (j1 == 255);
		if (utf8) {
			value = super.stream.readStringOfLength(totalLength);
		} else {
			value = super.stream.readUnicodeString(totalLength);
		}
	}

	@Override
	public void writeBody() {
		super.stream.writeUnsignedBits(header24, 24);
		super.stream.writeBoolean(utf8);
		super.stream.alignToByte();
		super.stream.writeUnsignedBits(entryCount, 8);
		for (int i = 0; i < entryCount; i++) {
			super.stream.writeUnsignedBits(firstLengths[i], 8);
			if (utf8) {
				super.stream.writeAsciiString(firstValues[i], firstLengths[i]);
			} else {
				super.stream.writeUnicodeString(firstValues[i], firstLengths[i]);
			}
			super.stream.writeUnsignedBits(secondLengths[i], 8);
			if (utf8) {
				super.stream.writeAsciiString(secondValues[i], secondLengths[i]);
			} else {
				super.stream.writeUnicodeString(secondValues[i], secondLengths[i]);
			}
		}

		int j = totalLength;
		// Mirrors the read loop: 300 gives 255, 45; 255 gives 255, 0; 254 gives just 254.
		while (j > 254) {
			super.stream.writeUnsignedBits(255, 8);
			j -= 255;
		}
		super.stream.writeUnsignedBits(j, 8);
		if (utf8) {
			super.stream.writeAsciiString(value, totalLength);
		} else {
			super.stream.writeUnicodeString(value, totalLength);
		}
	}

	@Override
	public int computeBodySize() {
		int i = 0;
		// The 4 covers the 24-bit header plus the padded flag byte; the increment is the
		// entry-count byte.
		i += 4;
		i++;

		for (int j = 0; j < entryCount; j++) {
			i++;
			if (utf8) {
				i += firstLengths[j];
			} else {
				i += 2 * firstLengths[j];
			}

			i++;
			if (utf8) {
				i += secondLengths[j];
			} else {
				i += 2 * secondLengths[j];
			}
		}

		// One byte per full 255 plus the last byte matches the writer: 300 and 255 each take 2
		// bytes, 254 takes 1 and 510 takes 3.
		i += 1 + totalLength / 255;
		if (utf8) {
			i += totalLength;
		} else {
			i += 2 * totalLength;
		}
		return i;
	}
}
