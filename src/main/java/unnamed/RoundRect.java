/*
 * Holds a rounded-rectangle record: four signed box edges plus the width and height of the corner
 * ellipse, forwarded to roundRect.
 */
package unnamed;

import java.io.IOException;

public class RoundRect extends MetaRecord
{
	private int left;
	private int top;
	private int right;
	private int bottom;
	private int ellipseWidth;
	private int ellipseHeight;

	public RoundRect(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

        // Corner height and width come first, then bottom, right, top, left, so the stream runs
        // opposite to render's argument list.
        ellipseHeight = (short)stream.readBits(2);
		ellipseWidth = (short)stream.readBits(2);
        bottom = (short)stream.readBits(2);
		right = (short)stream.readBits(2);
		top = (short)stream.readBits(2);
		left = (short)stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.roundRect(left, top, right, bottom, ellipseWidth, ellipseHeight);
	}

	public String toString()
	{
		return super.toString() + " : RoundRect()"
				+ "\r\n    left          = "+left
				+ "\r\n    top           = "+top
				+ "\r\n    right         = "+right
				+ "\r\n    bottom        = "+bottom
				+ "\r\n    ellipseWidth  = "+ellipseWidth
				+ "\r\n    ellipseHeight = "+ellipseHeight;
	}
}
