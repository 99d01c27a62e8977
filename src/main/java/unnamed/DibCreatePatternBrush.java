package unnamed;

import java.io.IOException;

public class DibCreatePatternBrush extends MetaRecord
{
	private int style;
	private int colorUsage;
	private byte[] dib;

	public DibCreatePatternBrush(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

		style = stream.readBits(2);
		colorUsage = stream.readBits(2);
		// the device independent bitmap fills the rest of the record
		dib = new byte[Math.max(0, size * 2 - 10)];
		stream.readBytes(dib, 0, dib.length);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.createDibPatternBrush(style, colorUsage, dib);
	}

	public String toString()
	{
		return super.toString() + " : DibCreatePatternBrush()"
				+ "\r\n    style      = "+style
				+ "\r\n    colorUsage = "+colorUsage
				+ "\r\n    dib bytes  = "+dib.length;
	}
}
