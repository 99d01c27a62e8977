package unnamed;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Node;

/**
 * An XML document whose nodes are the project's: XmlParser builds documents of this class,
 * and every node it makes (elements, attributes, text ...) is a DomNode. The DomDocument
 * lookups hand on to the document's own members.
 */
public class DeferredDocument extends DocumentImpl implements DomDocument, BoxList
{
  public DeferredDocument()
  {
    super();
  }

  // Node factory

  public SceneNode createElement(String tagName)
  {
    if (errorChecking && !isXMLName(tagName, "1.1".equals(getXmlVersion()))) {
      throw new DocumentException(DocumentException.INVALID_CHARACTER_ERR, tagName);
    }
    return new NamespacedElement(this, null, tagName);
  }

  public SceneNode createElementNS(String namespaceUri, String qualifiedName)
  {
    return new NamespacedElement(this, namespaceUri, qualifiedName);
  }

  public SceneNode createElementNS(String namespaceUri, String qualifiedName, String localName)
  {
    return new NamespacedElement(this, namespaceUri, qualifiedName, localName);
  }

  public ConstraintNode createAttribute(String name)
  {
    if (errorChecking && !isXMLName(name, "1.1".equals(getXmlVersion()))) {
      throw new DocumentException(DocumentException.INVALID_CHARACTER_ERR, name);
    }
    return new NamespacedAttribute(this, null, name, name);
  }

  public ConstraintNode createAttributeNS(String namespaceUri, String qualifiedName)
  {
    int colon = qualifiedName.indexOf(':');
    return new NamespacedAttribute(this, namespaceUri, qualifiedName,
      colon < 0 ? qualifiedName : qualifiedName.substring(colon + 1));
  }

  public ConstraintNode createAttributeNS(String namespaceUri, String qualifiedName,
    String localName)
  {
    return new NamespacedAttribute(this, namespaceUri, qualifiedName, localName);
  }

  public FontEntry createTextNode(String data)
  {
    return new TextContent(this, data);
  }

  public BrushEntry createComment(String data)
  {
    return new ValueNode(this, data);
  }

  public PenEntry createCDATASection(String data)
  {
    return new SimpleNode(this, data);
  }

  public AttributeEntry createProcessingInstruction(String target, String data)
  {
    return new InstructionNode(this, target, data);
  }

  public ColorEntry createEntityReference(String name)
  {
    return new EntityRefNode(this, name);
  }

  public org.w3c.dom.DocumentFragment createDocumentFragment()
  {
    return new FragmentNode(this);
  }

  public org.w3c.dom.DocumentType createDocumentType(String name, String publicId, String systemId)
  {
    return new DocumentTypeBase(this, name, publicId, systemId);
  }

  public DomNode cloneNode(boolean deep)
  {
    DeferredDocument copy = new DeferredDocument();
    cloneNode(copy, deep);
    return copy;
  }

  // Lookups

  public DomDocumentType getDoctype()
  {
    return (DomDocumentType) super.getDoctype();
  }

  public SceneNode getDocumentElement()
  {
    return (SceneNode) super.getDocumentElement();
  }

  public BoxList getElementsByTagName(String tagName)
  {
    return new ElementNodeList(this, tagName);
  }

  public BoxList getElementsByTagNameNS(String namespaceUri, String localName)
  {
    return new ElementNodeList(this, namespaceUri, localName);
  }

  public SceneNode getElementById(String elementId)
  {
    return (SceneNode) super.getElementById(elementId);
  }

  public DomNode importNode(Node importedNode, boolean deep)
  {
    return (DomNode) super.importNode(importedNode, deep);
  }

  // The same members under the names DomDocument gives them

  public DomDocumentType getHeader()
  {
    return getDoctype();
  }

  public SceneNode getFormat()
  {
    return getDocumentElement();
  }

  public SceneNode getObject(String name)
  {
    return createElement(name);
  }

  public FontEntry getFont(String name)
  {
    return createTextNode(name);
  }

  public BrushEntry getBrush(String name)
  {
    return createComment(name);
  }

  public PenEntry getPen(String name)
  {
    return createCDATASection(name);
  }

  public AttributeEntry getAttribute(String id, String targetClass)
  {
    return createProcessingInstruction(id, targetClass);
  }

  public ConstraintNode getStyle(String id)
  {
    return createAttribute(id);
  }

  public ColorEntry getColor(String id)
  {
    return createEntityReference(id);
  }

  public SceneNode getNamedObject(String name, String targetClass)
  {
    return createElementNS(name, targetClass);
  }

  public ConstraintNode getNamedStyle(String id, String targetClass)
  {
    return createAttributeNS(id, targetClass);
  }

  public SceneNode getDefault(String targetClass)
  {
    return getElementById(targetClass);
  }

  // Node members with the project's types

  public DomNode getParentNode()
  {
    return (DomNode) super.getParentNode();
  }

  public BoxList getChildNodes()
  {
    return this;
  }

  public DomNode item(int index)
  {
    return (DomNode) super.item(index);
  }

  public DomNode getFirstChild()
  {
    return (DomNode) super.getFirstChild();
  }

  public DomNode getLastChild()
  {
    return (DomNode) super.getLastChild();
  }

  public DomNode getPreviousSibling()
  {
    return (DomNode) super.getPreviousSibling();
  }

  public DomNode getNextSibling()
  {
    return (DomNode) super.getNextSibling();
  }

  public DomNamedNodeMap getAttributes()
  {
    return (DomNamedNodeMap) super.getAttributes();
  }


  public DomNode appendChild(Node newChild)
  {
    return (DomNode) super.appendChild(newChild);
  }

  public DomNode insertBefore(Node newChild, Node refChild)
  {
    return (DomNode) super.insertBefore(newChild, refChild);
  }

  public DomNode removeChild(Node oldChild)
  {
    return (DomNode) super.removeChild(oldChild);
  }

  public DomNode replaceChild(Node newChild, Node oldChild)
  {
    return (DomNode) super.replaceChild(newChild, oldChild);
  }
}
