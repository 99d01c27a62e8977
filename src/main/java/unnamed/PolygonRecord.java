package unnamed;

import java.io.IOException;

/**
 * Implementation of a metafile record for function Polygon. Polygon draws a
 * polygon from the given vertices.
 * 
 */
public class PolygonRecord extends MetaRecord {

	/** Number of points in the following array */
	private int pointCount;

	/** Table with point values */
	private int[] points;

	/**
	 * Default constructor gets basic metafile information.
	 * 
	 * @param br
	 *            record information read up to this point
	 * @param in
	 *            handle to the input stream.
	 * 
	 */
	public PolygonRecord(MetaRecord br, LittleEndianReader in) throws IOException {
		super(br.size, br.function);

		pointCount = in.readBits(2);

		points = new int[pointCount * 2];
		for (int i = 0; i < (pointCount * 2);) {
			points[i++] = (short) in.readBits(2);
			points[i++] = (short) in.readBits(2);
		}
	}

	/**
	 * Render the Polygon on the specified renderer object.
	 * 
	 * @param out
	 *            renderer
	 */
	@Override
	public void render(WmfRenderer out) {
		out.drawPolygon(points);
	}

	/**
	 * Return a textual representation of this object.
	 * 
	 * @return textual representation
	 */
	@Override
	public String toString() {
		String str = super.toString();
		str += " : Polygon()";
		str += "\r\n    # points = " + pointCount;
		return str;
	}
}
