/*
 * Holds a region-fill record: a region handle and a brush handle, read in that order, are passed
 * unchanged to fillRegion.
 */
package unnamed;

import java.io.IOException;

public class FillRegion extends MetaRecord
{
	private int regionHandle;
    private int brushHandle;

	public FillRegion(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);
		// Handles get no short cast, so they keep readBits' value without sign extension.
		regionHandle = stream.readBits(2);
		brushHandle = stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.fillRegion(regionHandle, brushHandle);
	}

	public String toString()
	{
		return super.toString() + " : FillRegion()"
				+ "\r\n    hRegion = "+regionHandle
				+ "\r\n    hBrush  = "+brushHandle;
	}
}
