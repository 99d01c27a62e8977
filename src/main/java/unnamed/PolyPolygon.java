/*
 * Reads a record of several polygons: first the polygon count, then each polygon's point count,
 * then every polygon's points in turn. All polygons go to the renderer in one call.
 */
package unnamed;

import java.io.IOException;

public class PolyPolygon extends MetaRecord
{
	private int[][] polygons;

	public PolyPolygon(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

		// the point counts of all polygons come first, then the points
		polygons = new int[stream.readBits(2)][];
		for (int i = 0; i < polygons.length; i++)
			polygons[i] = new int[2 * stream.readBits(2)];
		for (int i = 0; i < polygons.length; i++)
		{
			for (int k = 0; k < polygons[i].length; k++)
				polygons[i][k] = (short)stream.readBits(2);
		}
	}

	public void render(WmfRenderer renderer)
	{
		renderer.polyPolygon(polygons);
	}

	public String toString()
	{
		return super.toString() + " : PolyPolygon()"
				+ "\r\n    # polygons = "+polygons.length;
	}
}
