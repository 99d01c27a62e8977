/*
 * Holds a text-color record: one color read with readBits(4), kept unsigned and passed to
 * setTextColor; toString prints it in hex.
 */
package unnamed;

import java.io.IOException;

public class SetTextColor extends MetaRecord
{
	private int color;

    public SetTextColor(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);
		color = stream.readBits(4);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.setTextColor(color);
	}

	public String toString()
	{
		return super.toString() + " : SetTextColor()"
				+ "\r\n    color = 0x"+Integer.toHexString(color);
	}
}
