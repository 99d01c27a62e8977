/*
 * Metafile record that reads one palette handle after the record header and, when rendered, asks
 * the renderer to select that palette.
 */
package unnamed;

import java.io.IOException;

public class SelectPalette extends MetaRecord
{
	private int paletteHandle;

	public SelectPalette(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);
		paletteHandle = stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.selectPalette(paletteHandle);
	}

	public String toString()
	{
		return super.toString() + " : SelectPalette()"
				+ "\r\n    hPalette = "+paletteHandle;
	}
}
