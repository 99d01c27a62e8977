/*
 * Holds a record that removes a rectangle from the clip area: four signed edges are read from the
 * stream and passed to excludeClipRect.
 */
package unnamed;

import java.io.IOException;

public class ExcludeClipRect extends MetaRecord
{
	private int left;
	private int top;
	private int right;
	private int bottom;

	public ExcludeClipRect(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

		// The stream holds the edges from bottom back to left; the short cast makes values such as
		// 0xFFF6 read as -10.
		bottom = (short)stream.readBits(2);
		right = (short)stream.readBits(2);
		top = (short)stream.readBits(2);
		left = (short)stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.excludeClipRect(left, top, right, bottom);
	}

	public String toString()
	{
		return super.toString() + " : ExcludeClipRect()"
				+ "\r\n    left   = "+left
				+ "\r\n    top    = "+top
				+ "\r\n    right  = "+right
				+ "\r\n    bottom = "+bottom;
	}
}
