package unnamed;

import java.io.IOException;

/**
 * DibStretchBlt: stretches a rectangle of a device independent bitmap into the destination
 * rectangle.
 */
public class DibStretchBlt extends MetaRecord
{
	private int rop;
	private int srcHeight;
	private int srcWidth;
	private int ySrc;
	private int xSrc;
	private int destHeight;
	private int destWidth;
	private int yDest;
	private int xDest;
	private byte[] dib;

	public DibStretchBlt(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

		rop = stream.readBits(4);
		srcHeight = (short)stream.readBits(2);
		srcWidth = (short)stream.readBits(2);
		ySrc = (short)stream.readBits(2);
		xSrc = (short)stream.readBits(2);
		// without a bitmap the record has a reserved word here
		boolean noBitmap = size == (function >> 8) + 3;
		if (noBitmap)
			stream.readBits(2);
		destHeight = (short)stream.readBits(2);
		destWidth = (short)stream.readBits(2);
		yDest = (short)stream.readBits(2);
		xDest = (short)stream.readBits(2);
		if (!noBitmap)
		{
			dib = new byte[Math.max(0, size * 2 - 26)];
			stream.readBytes(dib, 0, dib.length);
		}
	}

	public void render(WmfRenderer renderer)
	{
		renderer.dibStretchBlt(xDest, yDest, destWidth, destHeight, xSrc, ySrc, srcWidth, srcHeight, rop, dib);
	}

	public String toString()
	{
		return super.toString() + " : DibStretchBlt()"
				+ "\r\n    rop        = 0x"+Integer.toHexString(rop)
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
