/*
 * Holds a text-justification record: the extra space and break-character count used for justified
 * text, forwarded to setTextJustification.
 */
package unnamed;

import java.io.IOException;

public class SetTextJustification extends MetaRecord
{
	private int extraSpace;
    private int breakChars;

	public SetTextJustification(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);
		// breakChars comes before extraSpace in the stream, the reverse of render's argument
		// order; both are signed shorts.
		breakChars = (short)stream.readBits(2);
		extraSpace = (short)stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.setTextJustification(extraSpace, breakChars);
	}

	public String toString()
	{
		return super.toString() + " : SetTextJustification()"
				+ "\r\n    extraSpace = "+extraSpace
				+ "\r\n    breakChars = "+breakChars;
	}
}
