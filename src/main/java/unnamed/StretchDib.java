/*
 * Metafile record that draws a bitmap scaled from a source rectangle into a destination rectangle.
 * The constructor reads the raster operation, the color usage and eight coordinate fields, then
 * the rest of the record as bitmap bytes; render passes everything to the renderer.
 */
package unnamed;

import java.io.IOException;

public class StretchDib extends MetaRecord
{
	private int rop;
	private int colorUsage;
	private int srcHeight;
	private int srcWidth;
	private int ySrc;
	private int xSrc;
	private int destHeight;
	private int destWidth;
	private int yDest;
	private int xDest;
	private byte[] dib;

	public StretchDib(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

		// rop is read with width 4, ahead of the two-wide fields, and toString prints it in hex.
		rop = stream.readBits(4);
		colorUsage = stream.readBits(2);
		// The short casts make 16-bit values signed, so 0xFFFF becomes -1.
		srcHeight = (short)stream.readBits(2);
		srcWidth = (short)stream.readBits(2);
		ySrc = (short)stream.readBits(2);
		xSrc = (short)stream.readBits(2);
		destHeight = (short)stream.readBits(2);
		destWidth = (short)stream.readBits(2);
		yDest = (short)stream.readBits(2);
		xDest = (short)stream.readBits(2);
		// The bitmap length is size times two, less 28, clamped at zero: a size of 50 gives 72
		// bytes.
		dib = new byte[Math.max(0, size * 2 - 28)];
		stream.readBytes(dib, 0, dib.length);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.stretchDib(xDest, yDest, destWidth, destHeight, xSrc, ySrc, srcWidth, srcHeight, colorUsage, rop, dib);
	}

	public String toString()
	{
		return super.toString() + " : StretchDib()"
				+ "\r\n    rop        = 0x"+Integer.toHexString(rop)
				+ "\r\n    colorUsage = "+colorUsage
				+ "\r\n    xSrc       = "+xSrc
				+ "\r\n    ySrc       = "+ySrc
				+ "\r\n    srcWidth   = "+srcWidth
				+ "\r\n    srcHeight  = "+srcHeight
				+ "\r\n    xDest      = "+xDest
				+ "\r\n    yDest      = "+yDest
				+ "\r\n    destWidth  = "+destWidth
				+ "\r\n    destHeight = "+destHeight;
	}
}
