/*
 * Holds a single-pixel record: a color and a signed position, forwarded to setPixel.
 */
package unnamed;

import java.io.IOException;

public class SetPixel extends MetaRecord
{
	private int x;
	private int y;
	private int color;

	public SetPixel(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

		// The color is read with readBits(4) ahead of y and x and kept unsigned; toString shows it
		// in hex.
		color = stream.readBits(4);
        y = (short)stream.readBits(2);
		x = (short)stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.setPixel(x, y, color);
	}

	public String toString()
	{
		return super.toString() + " : SetPixel()"
				+ "\r\n    x     = "+x
				+ "\r\n    y     = "+y
				+ "\r\n    color = 0x"+Integer.toHexString(color);
	}

}
