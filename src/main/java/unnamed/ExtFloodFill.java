/*
 * Holds one metafile flood-fill record, read field by field from the stream after the shared
 * record header. render passes the start point, color and mode to the renderer.
 */
package unnamed;

import java.io.IOException;

public class ExtFloodFill extends MetaRecord
{
	private int mode;
	private int color;
	private int xStart;
	private int yStart;

	public ExtFloodFill(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);
		mode = stream.readBits(2);
		color = stream.readBits(4);
		// The short casts keep the low 16 bits as a signed value, so 0xFFFF becomes -1. The y
		// value precedes x in the stream.
		yStart = (short)stream.readBits(2);
		xStart = (short)stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.extFloodFill(xStart, yStart, color, mode);
	}

	public String toString()
	{
		return super.toString() + " : ExtFloodFill()"
				+ "\r\n    xStart = "+xStart
				+ "\r\n    yStart = "+yStart
				+ "\r\n    color  = 0x"+Integer.toHexString(color)
				+ "\r\n    mode   = "+mode;
	}
}
