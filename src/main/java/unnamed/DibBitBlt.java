package unnamed;

import java.io.IOException;

/**
 * DibBitBlt: copies a rectangle of a device independent bitmap, or fills it by the raster
 * operation when the record holds no bitmap.
 */
public class DibBitBlt extends MetaRecord
{
	private int rop;
	private int ySrc;
	private int xSrc;
	private int height;
	private int width;
	private int yDest;
	private int xDest;
	private byte[] dib;

	public DibBitBlt(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

		rop = stream.readBits(4);
		ySrc = (short)stream.readBits(2);
		xSrc = (short)stream.readBits(2);
		// without a bitmap the record has a reserved word here
		boolean noBitmap = size == (function >> 8) + 3;
		if (noBitmap)
			stream.readBits(2);
		height = (short)stream.readBits(2);
		width = (short)stream.readBits(2);
		yDest = (short)stream.readBits(2);
		xDest = (short)stream.readBits(2);
		if (!noBitmap)
		{
			dib = new byte[Math.max(0, size * 2 - 22)];
			stream.readBytes(dib, 0, dib.length);
		}
	}

	public void render(WmfRenderer renderer)
	{
		renderer.dibBitBlt(xDest, yDest, width, height, xSrc, ySrc, rop, dib);
	}

	public String toString()
	{
		return super.toString() + " : DibBitBlt()"
				+ "\r\n    rop    = 0x"+Integer.toHexString(rop)
				+ "\r\n    xSrc   = "+xSrc
				+ "\r\n    ySrc   = "+ySrc
				+ "\r\n    width  = "+width
				+ "\r\n    height = "+height
				+ "\r\n    xDest  = "+xDest
				+ "\r\n    yDest  = "+yDest;
	}
}
