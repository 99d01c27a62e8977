/*
 * Holds a pattern-fill record: a raster operation code and a signed rectangle given as left, top,
 * width and height, forwarded to patBlt.
 */
package unnamed;

import java.io.IOException;

public class PatBlt extends MetaRecord
{
	private int rop;
	private int height;
	private int width;
	private int top;
	private int left;

	public PatBlt(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

		// The operation code is read with readBits(4) and kept unsigned; the four signed sizes
		// follow in height, width, top, left order.
		rop = stream.readBits(4);
		height = (short)stream.readBits(2);
		width = (short)stream.readBits(2);
		top = (short)stream.readBits(2);
		left = (short)stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.patBlt(left, top, width, height, rop);
	}

	/**
	 * Gives toString a readable form: six codes map to their names, and any other code prints as
	 * hex, so 0x1234 gives "0x1234".
	 */
	private String describeRop(int rop)
	{
		String s;
		switch (rop)
		{
			case 0x42:
				s = "BLACKNESS";
				break;
			case 0x550009:
				s = "DSTINVERT";
				break;
			case 0x5A0049:
				s = "PATINVERT";
				break;
			case 0xF00021:
				s = "PATCOPY";
				break;
			case 0xFB0A09:
				s = "PATPAINT";
				break;
			case 0xFF0062:
				s = "WHITENESS";
				break;
			default:
				s = "0x"+Integer.toHexString(rop);
				break;
		}
		return s;
	}

	public String toString()
	{
		return super.toString() + " : PatBlt()"
				+ "\r\n    rop      = "+describeRop(rop)
				+ "\r\n    height   = "+height
				+ "\r\n    width    = "+width
				+ "\r\n    top      = "+top
				+ "\r\n    left     = "+left;
	}
}
