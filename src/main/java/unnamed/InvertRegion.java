/*
 * Holds a region-invert record: one unsigned region handle read after the header and passed to
 * invertRegion.
 */
package unnamed;

import java.io.IOException;

public class InvertRegion extends MetaRecord
{
    private int regionHandle;

	public InvertRegion(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);
		regionHandle = stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.invertRegion(regionHandle);
	}

	public String toString()
	{
		return super.toString() + " : InvertRegion()"
				+ "\r\n    hRegion = "+regionHandle;
	}
}
