package unnamed;

import java.io.IOException;

public class MetaRecord292 extends MetaRecord
{
	private int objectHandle;

	public MetaRecord292(MetaRecord metaRecord, BitReader2 stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);
		objectHandle = stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.deleteObject(objectHandle);
	}

	public String toString()
	{
		return super.toString() + " : DeleteObject()"
				+ "\r\n    hObject = "+objectHandle;
	}
}
