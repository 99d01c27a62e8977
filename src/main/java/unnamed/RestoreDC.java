/*
 * Holds a record that returns to a saved drawing state: one unsigned level value passed to the
 * renderer's popState.
 */
package unnamed;

import java.io.IOException;

public class RestoreDC extends MetaRecord
{
	private int level;

	public RestoreDC(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);
		level = stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.popState(level);
	}

	public String toString()
	{
		return super.toString() + " : " + "RestoreDC()"
				+ "\r\n    level = "+level;
	}

}
