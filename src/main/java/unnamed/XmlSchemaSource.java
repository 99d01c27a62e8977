package unnamed;

import java.io.File;

/**
 * Where the parser reads the schema of a namespace from. The schema is taken from the
 * locator when one is given (a file, a URL, or a directory holding the schema under its
 * original name), else from the schema file; a relative file that is not found from the
 * working directory is looked for beside the document.
 */
public class XmlSchemaSource
{
  public String documentPath;
  public String namespace;
  public String originalLocation;
  public String schemaFile;
  public String locator;

  public XmlSchemaSource(String documentPath, String namespace, String originalLocation,
    String schemaFile, String locator)
  {
    this.documentPath = documentPath;
    this.namespace = namespace;
    this.originalLocation = originalLocation;
    this.schemaFile = schemaFile;
    this.locator = locator;
  }

  /**
   * The URI of the schema to read, or null if none is named.
   */
  public String getSchemaUri()
  {
    String location = schemaFile;
    if (locator != null && !locator.equals("")) {
      location = locator;
      if ((locator.endsWith("/") || new File(locator).isDirectory()) && originalLocation != null) {
        location = locator + (locator.endsWith("/") ? "" : "/") + originalLocation;
      }
    }
    if (location == null || location.equals("")) {
      return null;
    }
    if (location.matches("[A-Za-z][A-Za-z0-9+.-]+:.*")) {
      return location;
    }
    File file = new File(location);
    if (!file.exists() && !file.isAbsolute() && documentPath != null) {
      File beside = new File(new File(documentPath).getAbsoluteFile().getParentFile(), location);
      if (beside.exists()) {
        file = beside;
      }
    }
    return file.toURI().toString();
  }
}
