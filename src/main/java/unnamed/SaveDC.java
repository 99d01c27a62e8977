/*
 * Holds a record with no parameters: the constructor reads nothing past the header, and render
 * makes a single call with no arguments.
 */
package unnamed;

import java.io.IOException;

public class SaveDC extends MetaRecord
{
	public SaveDC(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.restoreState();
	}

	public String toString()
	{
		return super.toString() + " : SaveDC()";
	}
}
