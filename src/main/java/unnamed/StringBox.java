/*
 * A type-11 box with a version byte and a 16-bit code, followed by the rest of bodySize after
 * those 3 bytes. That remainder is read as text when the code is 0 and as raw bytes otherwise.
 */
package unnamed;

public class StringBox extends AbstractRecord {
	private int version;
	private int code;
	private String text;
	private byte binary[];
	private int binaryLength;

	public StringBox(BitBuffer stream) throws Mp4FormatException {
		super(stream, 11);
	}

	@Override
	public void parseBody() throws Mp4FormatException {
		version = super.stream.readBits(8);
		code = super.stream.readBits(16);
		// When bodySize is 3 or less, nothing more is read, and text or binary stays null.
		if (code == 0) {
			if ((super.bodySize - 3) > 0)
				text = super.stream.readString(super.bodySize - 3);
		} else {
			binaryLength = super.bodySize - 3;
			if (binaryLength > 0) {
				binary = new byte[binaryLength];
				super.stream.readBytes(binary, 0, binaryLength);
			}
		}
	}

	@Override
	public void writeBody() {
		super.stream.writeUnsignedBits(version, 8);
		super.stream.writeUnsignedBits(code, 16);
		// computeBodySize uses the same tests, so a null or empty payload adds nothing beyond the
		// 3 header bytes.
		if (code == 0 && text != null) {
			super.stream.writeString(text);
		} else if (binary != null && binaryLength > 0) {
			super.stream.writeBytes(binary, 0, binaryLength);
		}
	}

	@Override
	public int computeBodySize() {
		int i = 3;
		if (code == 0 && text != null) {
			i += text.length();
		} else if (binary != null && binaryLength > 0) {
			i += binaryLength;
		}
		return i;
	}
}
