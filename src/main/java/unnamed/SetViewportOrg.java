/*
 * Holds a record that sets the viewport origin: a signed point read y before x and passed to
 * setViewportOrg as x, y.
 */
package unnamed;

import java.io.IOException;

public class SetViewportOrg extends MetaRecord
{
	private int xOrigin;
	private int yOrigin;

	public SetViewportOrg(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);


		yOrigin = (short)stream.readBits(2);
		xOrigin = (short)stream.readBits(2);
	}
	public void render(WmfRenderer renderer)
	{
		renderer.setViewportOrg(xOrigin, yOrigin);
	}

	public String toString()
	{
		return super.toString() + " : SetViewportOrg()"
				+ "\r\n    xOrigin = "+xOrigin
				+ "\r\n    yOrigin = "+yOrigin;
	}

}
