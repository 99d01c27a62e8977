/*
 * Holds a flood-fill record: a color and a signed start point, passed to floodFill at render time.
 */
package unnamed;

import java.io.IOException;

public class FloodFill extends MetaRecord
{
	private int xStart;
	private int yStart;
	private int color;

	public FloodFill(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

		// The color is read with readBits(4) and left unsigned, ahead of the coordinates, which
		// arrive y first; toString prints it in hex.
		color = stream.readBits(4);
        yStart = (short)stream.readBits(2);
		xStart = (short)stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.floodFill(xStart, yStart, color);
	}

	public String toString()
	{
		return super.toString() + " : FloodFill()"
				+ "\r\n    xStart = "+xStart
				+ "\r\n    yStart = "+yStart
				+ "\r\n    color  = 0x"+Integer.toHexString(color);
	}

}
