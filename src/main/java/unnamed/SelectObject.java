/*
 * Holds a record that selects a drawing object: one unsigned object handle read after the header
 * and passed to selectObject.
 */
package unnamed;

import java.io.IOException;

public class SelectObject extends MetaRecord
{
	private int objectHandle;

    public SelectObject(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);
		objectHandle = stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.selectObject(objectHandle);
	}

	public String toString()
	{
		return super.toString() + " : SelectObject()"
				+ "\r\n    hObject = "+objectHandle;
	}
}
