/*
 * Holds a record that sets the clip region: one unsigned region handle read after the header and
 * passed to selectClipRegion.
 */
package unnamed;

import java.io.IOException;

public class SelectClipRegion extends MetaRecord
{
    private int regionHandle;

	public SelectClipRegion(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);
		regionHandle = stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.selectClipRegion(regionHandle);
	}

	public String toString()
	{
		return super.toString() + " : SelectClipRegion()"
				+ "\r\n    hRegion = "+regionHandle;
	}
}
