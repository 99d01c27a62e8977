/*
 * Holds a text-alignment record: one unsigned flag value read after the header and passed whole to
 * setTextAlign, while toString splits it into readable parts.
 */
package unnamed;

import java.io.IOException;

public class SetTextAlign extends MetaRecord
{
	private int textAlign;

	public SetTextAlign(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);
		textAlign = stream.readBits(2);
	}

	/**
	 * Decodes three bit groups: 0x18 for vertical, 0x06 for horizontal and 0x01 for position
	 * update; for 0x19 that gives TA_BASELINE + TA_LEFT + TA_UPDATECP. A group with no name, such
	 * as 0x10 under the 0x18 mask, prints as hex, here "0x10".
	 */
	private String describeTextAlign(int textAlign)
	{
		String vert, horiz, updateCP;
		switch (textAlign&0x18)
		{
			case 0x00:
				vert = "TA_TOP";
				break;
			case 0x08:
				vert = "TA_BOTTOM";
				break;
			case 0x18:
				vert = "TA_BASELINE";
				break;	
			default:
				vert = "0x"+Integer.toHexString(textAlign&0x18);
		}
		switch (textAlign&0x06)
		{
			case 0x00:
				horiz = "TA_LEFT";
				break;
			case 0x02:
				horiz = "TA_RIGHT";
				break;
			case 0x06:
				horiz = "TA_CENTER";
				break;	
			default:
				horiz = "0x"+Integer.toHexString(textAlign&0x06);
		}
		switch (textAlign&0x01)
		{
			case 0x00:
				updateCP = "TA_NOUPDATECP";
				break;
			case 0x01:
				updateCP = "TA_UPDATECP";
				break;

			default:
				updateCP = "0x"+Integer.toHexString(textAlign&0x01);
		}
		return vert+" + "+horiz+" + "+updateCP;
	}
	
	public void render(WmfRenderer renderer)
	{
		renderer.setTextAlign(textAlign);
	}

	public String toString()
	{
		return super.toString() + " : SetTextAlign()"
				+ "\r\n    textAlign = " + describeTextAlign(textAlign);
 	}
}
