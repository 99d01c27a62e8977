/*
 * Holds a record that sets the window extent: two signed sizes, y read first, forwarded to
 * setWindowExt in x, y order.
 */
package unnamed;

import java.io.IOException;

public class SetWindowExt extends MetaRecord
{
	private int xExtent;
	private int yExtent;

	public SetWindowExt(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

		yExtent = (short)stream.readBits(2);
		xExtent = (short)stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.setWindowExt(xExtent, yExtent);
	}

	public String toString()
	{
		return super.toString() + " : SetWindowExt()"
				+ "\r\n    xExtent = "+xExtent
				+ "\r\n    yExtent = "+yExtent;
	}

}
