/*
 * Holds a record that scales the viewport extent by two fractions, x and y, each a signed
 * numerator and denominator, passed on to scaleViewportExt.
 */
package unnamed;

import java.io.IOException;

public class ScaleViewportExt extends MetaRecord
{
	private int xNum;
	private int xDenom;
	private int yNum;
	private int yDenom;


	public ScaleViewportExt(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

		// The stream order is yDenom, yNum, xDenom, xNum; a zero denominator is stored and
		// forwarded unchanged, since no division happens here.
		yDenom = (short)stream.readBits(2);
		yNum = (short)stream.readBits(2);
		xDenom = (short)stream.readBits(2);
		xNum = (short)stream.readBits(2);


	}

	public void render(WmfRenderer renderer)
	{
		renderer.scaleViewportExt(xNum, xDenom, yNum, yDenom);
	}

	public String toString()
	{
		return super.toString() + " : ScaleViewportExt()"
				+ "\r\n    xNum    = "+xNum
				+ "\r\n    xDenom  = "+xDenom
				+ "\r\n    yNum    = "+yNum
				+ "\r\n    yDenom  = "+yDenom;
	}
}
