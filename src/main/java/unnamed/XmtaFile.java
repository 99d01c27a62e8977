/*
 * An XmtFile whose convertFile passes the xmt-a and xmt-o schema folders to convertDocument.
 * validate ignores both paths and returns isValid().
 */
package unnamed;

public class XmtaFile extends XmtFile
{
	public String getSchemaLocation() { return schemaLocation; }

	public boolean convertFile(String basePath,String outPath,boolean indent)
	{
		return convertDocument("schemas/xmt-a/","schemas/xmt-o/",outPath,basePath,indent);
	}
	
	public boolean validate(String basePath,String outPath)
	{
		return isValid();
	}
	
	public void setSchemaLocation(String aLocation)
	{
		schemaLocation = aLocation;
	}
}
