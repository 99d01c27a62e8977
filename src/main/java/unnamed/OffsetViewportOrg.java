/*
 * Holds a record that shifts the viewport origin: two signed offsets, y read before x, forwarded
 * to offsetViewportOrg in x, y order.
 */
package unnamed;

import java.io.IOException;

public class OffsetViewportOrg extends MetaRecord
{
	private int xOffset;
	private int yOffset;


	public OffsetViewportOrg(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

		yOffset = (short)stream.readBits(2);
		xOffset = (short)stream.readBits(2);

	}

	public void render(WmfRenderer renderer)
	{
		renderer.offsetViewportOrg(xOffset, yOffset);
	}

	public String toString()
	{
		return super.toString() + " : OffsetViewportOrg()"
				+ "\r\n    xOffset = "+xOffset
				+ "\r\n    yOffset = "+yOffset;
	}

}
