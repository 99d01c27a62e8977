/*
 * A record with no parameters beyond the common size and function. Rendering only asks the
 * renderer to realize its palette.
 */
package unnamed;

import java.io.IOException;

public class RealizePalette extends MetaRecord
{
	public RealizePalette(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.realizePalette();
	}

	public String toString()
	{
		return super.toString() + " : RealizePalette()";
	}
}
