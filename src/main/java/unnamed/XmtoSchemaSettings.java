package unnamed;

/**
 * XMT-O schema settings: folder, file and namespace of the schema that validates XMT-O.
 */
public interface XmtoSchemaSettings extends Node {
  public String getXmtoSchemaDirectory();
  public String getDefaultXmtoSchemaDirectory();
  public void setXmtoSchemaDirectory(String xmtoDirectory);
  public String getXmtoSchemaFilename();
  public String getDefaultXmtoSchemaFilename();
  public void setXmtoSchemaFilename(String xmtoPath);
  public String getXmtoSchemaNamespace();
  public String getDefaultXmtoSchemaNamespace();
  public void setXmtoSchemaNamespace(String xmtoNamespace);
}
