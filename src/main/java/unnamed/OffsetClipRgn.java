package unnamed;

import java.io.IOException;

/**
 * Implementation of a metafile record for function OffsetClipRgn. It moves the
 * clipping region by the specified offsets.
 * 
 */
public class OffsetClipRgn extends MetaRecord {

	/** offset in the x direction */
	private int xOffset;

	/** offset in the y direction */
	private int yOffset;

	/**
	 * Default constructor gets basic metafile information.
	 * 
	 * @param br
	 *            record information read up to this point
	 * @param in
	 *            handle to the input stream
	 */
	public OffsetClipRgn(MetaRecord br, LittleEndianReader in) throws IOException {
		super(br.size, br.function);

		yOffset = (short) in.readBits(2);
		xOffset = (short) in.readBits(2);
	}

	/**
	 * Apply the clip region offset on the specified renderer object.
	 * 
	 * @param out
	 *            renderer
	 */
	@Override
	public void render(WmfRenderer out) {
		out.offsetClipRegion(xOffset, yOffset);
	}

	/**
	 * Return a textual representation of this object.
	 * 
	 * @return textual representation
	 */
	@Override
	public String toString() {
		String str = super.toString();
		str += " : OffsetClipRgn()";
		str += "\r\n    xOffset = " + xOffset;
		str += "\r\n    yOffset = " + yOffset;
		return str;
	}
}
