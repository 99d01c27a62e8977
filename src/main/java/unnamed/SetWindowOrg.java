/*
 * Holds a record that sets the window origin: a signed point read y before x and passed to
 * setWindowOrg as x, y.
 */
package unnamed;

import java.io.IOException;

public class SetWindowOrg extends MetaRecord
{
	private int xOrigin;
	private int yOrigin;

	public SetWindowOrg(MetaRecord metaRecord, LittleEndianReader stream) throws IOException
	{
		super(metaRecord.size, metaRecord.function);

		yOrigin = (short)stream.readBits(2);
		xOrigin = (short)stream.readBits(2);
	}

	public void render(WmfRenderer renderer)
	{
		renderer.setWindowOrg(xOrigin, yOrigin);
	}

	public String toString()
	{
		return super.toString() + " : SetWindowOrg()"
				+ "\r\n    xOrigin = "+xOrigin
				+ "\r\n    yOrigin = "+yOrigin;
	}
}
