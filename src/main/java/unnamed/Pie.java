/*
 * Holds a pie-slice record: the same eight signed values as an arc, bounding box plus start and
 * end points, passed to the renderer's pie call.
 */
package unnamed;

import java.io.IOException;

public class Pie extends MetaRecord
{
	private int left;
	private int top;
	private int right;
	private int bottom;
	private int xStart;
	private int yStart;
	private int xEnd;
	private int yEnd;


	public Pie(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

        // End point, then start point, then the box edges from bottom to left; every value is cut
        // to a signed 16-bit short.
        yEnd = (short)stream.readBits(2);
		xEnd = (short)stream.readBits(2);
		yStart = (short)stream.readBits(2);
		xStart = (short)stream.readBits(2);
        bottom = (short)stream.readBits(2);
		right = (short)stream.readBits(2);
		top = (short)stream.readBits(2);
		left = (short)stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.pie(left, top, right, bottom, xStart, yStart, xEnd, yEnd);
	}

	public String toString()
	{
		return super.toString() + " : Pie()"
				+ "\r\n    left   = "+left
				+ "\r\n    top    = "+top
				+ "\r\n    right  = "+right
				+ "\r\n    bottom = "+bottom
				+ "\r\n    xStart = "+xStart
				+ "\r\n    yStart = "+yStart
				+ "\r\n    xEnd   = "+xEnd
				+ "\r\n    yEnd   = "+yEnd;
	}

}
