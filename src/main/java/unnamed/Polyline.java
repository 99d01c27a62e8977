/*
 * Holds a polyline record: an unsigned point count followed by that many signed coordinate pairs,
 * handed as one flat array to drawPolyline.
 */
package unnamed;

import java.io.IOException;

public class Polyline extends MetaRecord
{
	private int pointCount;
	private int[] points;

	public Polyline(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);
		// The count sets the array at two ints per point, so 3 points give six slots; a count of 0
		// gives an empty array that render still passes on.
		pointCount = stream.readBits(2);
		points = new int[2*pointCount];
		// each point is stored as an x and a y value
		for (int i = 0; i < points.length; )
		{
			points[i++] = (short)stream.readBits(2);
			points[i++] = (short)stream.readBits(2);
		}
	}

	public void render(WmfRenderer renderer)
	{
		renderer.drawPolyline(points);
	}

	public String toString()
	{
		return super.toString() + " : " + "Polyline()"
				+ "\r\n    # points = " + pointCount;
	}
}
