package unnamed;

/**
 * XMT-A schema settings: folder, file and namespace of the schema that validates XMT-A.
 */
public interface XmtaSchemaSettings extends Node {
  public String getXmtaSchemaDirectory();
  public String getDefaultXmtaSchemaDirectory();
  public void setXmtaSchemaDirectory(String xmtaDirectory);
  public String getXmtaSchemaFilename();
  public String getDefaultXmtaSchemaFilename();
  public void setXmtaSchemaFilename(String xmtaPath);
  public String getXmtaSchemaNamespace();
  public String getDefaultXmtaSchemaNamespace();
  public void setXmtaSchemaNamespace(String xmtaNamespace);
}
