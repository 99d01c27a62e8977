package unnamed;

import java.io.IOException;

/**
 * Implementation of a metafile record for function TextOut. TextOut draws a
 * character string at the specified location.
 * 
 */
public class TextOut extends MetaRecord {

	/** starting point or rectangle for text */
	private int xStart;

	/** starting point or rectangle for text */
	private int yStart;

	/** the length of the text */
	private int count;

	/** the text to draw */
	private String text;

	/**
	 * Default constructor gets basic metafile information.
	 * 
	 * @param br
	 *            record information read up to this point
	 * @param in
	 *            handle to the input stream
	 * 
	 */
	public TextOut(MetaRecord br, LittleEndianReader in) throws IOException {
		super(br.size, br.function);

		count = (short) in.readBits(2);
		if (count > 0) {
			byte[] txt = new byte[count];
			for (int i = 0; i < count; ++i) {
				txt[i] = (byte) in.readBits(1);
			}
			text = new String(txt);

			if ((count & 0x01) != 0) {
				// there was a padding byte
				in.readBits(1);
			}
		}
		yStart = (short) in.readBits(2);
		xStart = (short) in.readBits(2);
	}

	/**
	 * Render the text on the specified renderer object.
	 * 
	 * @param out
	 *            renderer
	 */
	@Override
	public void render(WmfRenderer out) {
		out.drawText(xStart, yStart, text, count);
	}

	/**
	 * Return a textual representation of this object.
	 * 
	 * @return textual representation
	 */
	@Override
	public String toString() {
		String str = super.toString();
		str += " : TextOut()";
		str += "\r\n    xStart  = " + xStart;
		str += "\r\n    yStart  = " + yStart;
		str += "\r\n    text    = '" + text + "'";
		str += "\r\n    count   = " + count;
		return str;
	}
}
