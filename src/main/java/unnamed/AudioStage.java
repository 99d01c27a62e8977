package unnamed;

/**
 * The XMT-A document of a conversion: loaded from an XMT-A file or started empty and filled
 * by the o2a or m2a stage, then read by a2m and saved.
 */
public class AudioStage extends XmtaFile
{
	public boolean writeHeader()
	{
		String rootNode = "XMT-A";
		StringBuffer tagAttributes = new StringBuffer();
		tagAttributes.append("xmlns=\"urn:mpeg:mpeg4:xmta:schema:2002\"");
		tagAttributes.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		tagAttributes.append(" xsi:schemaLocation=\"urn:mpeg:mpeg4:xmta:schema:2002 ").append(getSchemaLocation()).append("\"");
		return createEmptyDocument(rootNode,tagAttributes.toString());
	}
}
