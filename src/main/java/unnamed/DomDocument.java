package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Lookup of the objects of a document by name.
 */
public interface DomDocument extends DomNode, Document {

  /**
   * Return the header
   */
  public DomDocumentType getHeader();

  /**
   * Return the format node
   */
  public SceneNode getFormat();

  /**
   * Get an object by name.
   */
  public SceneNode getObject(String name) throws DocumentException;

  /**
   * Get a FontEntry by name. 
   */
  public FontEntry getFont(String name);

  /**
   * Get a BrushEntry by name. 
   */
  public BrushEntry getBrush(String name);

  /**
   * Get a PenEntry by name. 
   */
  public PenEntry getPen(String name) throws DocumentException;

  /**
   * Get an attribute entry by id and target class. 
   */
  public AttributeEntry getAttribute(String id, String targetClass) throws DocumentException;

  /**
   * Get a style by id.
   */
  public ConstraintNode getStyle(String id) throws DocumentException;

  /**
   * Get a color entry by id.
   */
  public ColorEntry getColor(String id) throws DocumentException;

  /**
   * Get an object by name and target class. 
   */
  public SceneNode getNamedObject(String name, String targetClass) throws DocumentException;

  /**
   * Get a style by id and target class. 
   */
  public ConstraintNode getNamedStyle(String id, String targetClass) throws DocumentException;

  /**
   * Get the default node for a target class.
   */
  public SceneNode getDefault(String targetClass);

  // The document members with the project's node types

  public DomDocumentType getDoctype();

  public SceneNode getDocumentElement();

  public SceneNode createElement(String tagName);

  public SceneNode createElementNS(String namespaceUri, String qualifiedName);

  public FontEntry createTextNode(String data);

  public BrushEntry createComment(String data);

  public PenEntry createCDATASection(String data);

  public AttributeEntry createProcessingInstruction(String target, String data);

  public ConstraintNode createAttribute(String name);

  public ConstraintNode createAttributeNS(String namespaceUri, String qualifiedName);

  public ColorEntry createEntityReference(String name);

  public BoxList getElementsByTagName(String tagName);

  public BoxList getElementsByTagNameNS(String namespaceUri, String localName);

  public SceneNode getElementById(String elementId);

  public DomNode importNode(Node importedNode, boolean deep);

}
