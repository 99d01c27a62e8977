/*
 * Holds a record that shifts the window origin: two signed offsets, y read before x, forwarded to
 * offsetWindowOrg in x, y order.
 */
package unnamed;

import java.io.IOException;

public class OffsetWindowOrg extends MetaRecord
{
	private int xOffset;
	private int yOffset;


	public OffsetWindowOrg(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

		yOffset = (short)stream.readBits(2);
		xOffset = (short)stream.readBits(2);

	}

	public void render(WmfRenderer renderer)
	{
		renderer.offsetWindowOrg(xOffset, yOffset);
	}

	public String toString()
	{
		return super.toString() + " : OffsetWindowOrg()"
				+ "\r\n    xOffset = "+xOffset
				+ "\r\n    yOffset = "+yOffset;
	}

}
