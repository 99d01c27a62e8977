/*
 * Holds a line-drawing record: a signed end point read y first, then x, and passed to the
 * renderer's lineTo as x, y.
 */
package unnamed;

import java.io.IOException;

public class LineTo extends MetaRecord
{
	private int pointX;
	private int pointY;

	public LineTo(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

		pointY = (short)stream.readBits(2);
		pointX = (short)stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.lineTo(pointX, pointY);
	}

	public String toString()
	{
		return super.toString() + " : LineTo()"
				+ "\r\n    x = "+pointX
				+ "\r\n    y = "+pointY;
	}
}
