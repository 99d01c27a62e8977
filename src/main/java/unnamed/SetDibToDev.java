/*
 * Metafile record that copies bitmap data to the device. The constructor reads nine parameter
 * fields in stream order and then the rest of the record as bitmap bytes; render hands all of them
 * to the renderer.
 */
package unnamed;

import java.io.IOException;

public class SetDibToDev extends MetaRecord
{
	private int colorUsage;
	private int scanCount;
	private int startScan;
	private int ySrc;
	private int xSrc;
	private int height;
	private int width;
	private int yDest;
	private int xDest;
	private byte[] dib;

	public SetDibToDev(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

		colorUsage = stream.readBits(2);
		scanCount = stream.readBits(2);
		startScan = stream.readBits(2);
		// The short cast makes each coordinate and size field signed, so 0xFFFF reads as -1; the
		// three fields above stay as read.
		ySrc = (short)stream.readBits(2);
		xSrc = (short)stream.readBits(2);
		height = (short)stream.readBits(2);
		width = (short)stream.readBits(2);
		yDest = (short)stream.readBits(2);
		xDest = (short)stream.readBits(2);
		// The bitmap length is size times two, less 24, never below zero: a size of 100 gives 176
		// bytes, and any size under 12 gives an empty array.
		dib = new byte[Math.max(0, size * 2 - 24)];
		stream.readBytes(dib, 0, dib.length);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.setDibToDev(yDest, xDest, width, height, xSrc, ySrc, colorUsage, startScan, scanCount, dib);
	}

	public String toString()
	{
		return super.toString() + " : SetDibToDev()"
				+ "\r\n    xDest     = "+xDest
				+ "\r\n    yDest     = "+yDest
				+ "\r\n    width     = "+width
				+ "\r\n    height    = "+height
				+ "\r\n    xSrc      = "+xSrc
				+ "\r\n    ySrc      = "+ySrc
				+ "\r\n    startScan = "+startScan
				+ "\r\n    scanCount = "+scanCount;
	}
}
