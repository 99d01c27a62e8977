package unnamed;

import java.io.IOException;

public class DeleteObject extends MetaRecord
{
	private int objectHandle;

	public DeleteObject(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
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
