/*
 * Holds a region-frame record: region and brush handles plus frame width and height, all forwarded
 * to frameRegion.
 */
package unnamed;

import java.io.IOException;

public class FrameRegion extends MetaRecord
{
	private int regionHandle;
	private int brushHandle;
    private int width;
	private int height;

	public FrameRegion(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);
		regionHandle = stream.readBits(2);
		brushHandle = stream.readBits(2);
		// Height comes before width in the stream even though render passes width first; none of
		// these four values is sign-extended.
		height = stream.readBits(2);
		width = stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.frameRegion(regionHandle, brushHandle, width, height);
	}

	public String toString()
	{
		return super.toString() + " : FrameRegion()"
				+ "\r\n    hRegion = "+regionHandle
				+ "\r\n    hBrush  = "+brushHandle
				+ "\r\n    width   = "+width
				+ "\r\n    height  = "+height;
	}
}
