/*
 * Starts a new document with an XMT-O root whose attributes declare the default, xmto, xsi and
 * xlink namespaces and point xsi:schemaLocation at getSchemaLocation(). It returns
 * createEmptyDocument's result.
 */
package unnamed;

public class XmtoWriter extends XmtaFile
{
	public boolean writeHeader()
	{
		String rootNode = "XMT-O";
		StringBuffer tagAttributes = new StringBuffer();
		tagAttributes.append("xmlns=\"urn:mpeg:mpeg4:xmto:schema:2002\"");
		tagAttributes.append(" xmlns:xmto=\"urn:mpeg:mpeg4:xmto:schema:2002\"");
		tagAttributes.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		tagAttributes.append(" xmlns:xlink=\"http://www.w3.org/1999/xlink\"");
		tagAttributes.append(" xsi:schemaLocation=\"urn:mpeg:mpeg4:xmto:schema:2002 ").append(getSchemaLocation()).append("\"");
		return createEmptyDocument(rootNode,tagAttributes.toString());
	}
}
