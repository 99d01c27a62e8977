/*
 * Holds a record that sets the viewport extent: two signed sizes, y read before x, forwarded to
 * setViewportExt in x, y order.
 */
package unnamed;

import java.io.IOException;

public class SetViewportExt extends MetaRecord
{
	private int xExtent;
	private int yExtent;


	public SetViewportExt(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

		yExtent = (short)stream.readBits(2);
		xExtent = (short)stream.readBits(2);

	}

	public void render(WmfRenderer renderer)
	{
		renderer.setViewportExt(xExtent, yExtent);
	}

	public String toString()
	{
		return super.toString() + " : SetViewportExt()"
				+ "\r\n    xExtent = "+xExtent
				+ "\r\n    yExtent = "+yExtent;
	}

}
