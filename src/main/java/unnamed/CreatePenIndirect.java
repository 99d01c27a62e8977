package unnamed;

import java.io.IOException;

public class CreatePenIndirect extends MetaRecord
{
	private int style;
	private int width;
	private int color;

	public CreatePenIndirect(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);
		style = stream.readBits(2);
		// the width is a point whose y value is not used
		width = (short)stream.readBits(2);
		stream.readBits(2);
		color = stream.readBits(4);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.createPen(style, width, color);
	}

	public String toString()
	{
		return super.toString() + " : CreatePenIndirect()"
				+ "\r\n    style = "+style
				+ "\r\n    width = "+width
				+ "\r\n    color = 0x"+Integer.toHexString(color);
	}
}
