/*
 * Holds a region-paint record: one unsigned region handle read after the header and passed to
 * paintRegion.
 */
package unnamed;

import java.io.IOException;

public class PaintRegion extends MetaRecord
{
    private int regionHandle;

	public PaintRegion(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);
		regionHandle = stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.paintRegion(regionHandle);
	}

	public String toString()
	{
		return super.toString() + " : PaintRegion()"
				+ "\r\n    hRegion = "+regionHandle;
	}
}
