/*
 * A namespace-aware DOM element that narrows Xerces return types to the program's interfaces and
 * keeps its attributes in an ElementAttributes map, so attribute lookups return ConstraintNode.
 */
package unnamed;

import org.apache.xerces.dom.AttributeMap;
import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementNSImpl;
import org.w3c.dom.Node;

/**
 * An element of a document that DeferredDocument builds; a null namespace makes a
 * plain element.
 */
public class NamespacedElement extends ElementNSImpl implements SceneNode, BoxList
{
  public NamespacedElement(CoreDocumentImpl document, String namespaceUri, String qualifiedName)
  {
    super(document, namespaceUri, qualifiedName);
    // Replacing the map here makes every attribute added later go into an ElementAttributes.
    attributes = new ElementAttributes(this);
  }

  public NamespacedElement(CoreDocumentImpl document, String namespaceUri, String qualifiedName,
    String localName)
  {
    super(document, namespaceUri, qualifiedName, localName);
    attributes = new ElementAttributes(this);
  }

  /**
   * The cast throws for an attribute node that does not implement ConstraintNode, such as one not
   * made as a NamespacedAttribute.
   */
  public ConstraintNode getAttributeNode(String name)
  {
    return (ConstraintNode) super.getAttributeNode(name);
  }

  public ConstraintNode setAttributeNode(ConstraintNode node)
  {
    return (ConstraintNode) super.setAttributeNode(node);
  }

  public ConstraintNode removeAttributeNode(ConstraintNode node)
  {
    return (ConstraintNode) super.removeAttributeNode(node);
  }

  public ConstraintNode getAttributeNodeNS(String namespaceUri, String localName)
  {
    return (ConstraintNode) super.getAttributeNodeNS(namespaceUri, localName);
  }

  public BoxList getElementsByTagName(String name)
  {
    // Returns an ElementNodeList built on this element and the name instead of the Xerces list.
    return new ElementNodeList(this, name);
  }

  public BoxList getElementsByTagNameNS(String namespaceUri, String localName)
  {
    return new ElementNodeList(this, namespaceUri, localName);
  }

  /**
   * Copies this element; the copy's attributes are moved into a list of the copy's own.
   */
  public DomNode cloneNode(boolean deep)
  {
    // The Xerces clone still holds the superclass's attribute map. The loop empties that map one
    // entry at a time, always taking item 0 by node name, and sets each removed attribute into the
    // copy's new ElementAttributes by namespace. Each removal shortens the old map, so the loop
    // ends when it is empty, and a null map is skipped.
    NamespacedElement copy = (NamespacedElement) super.cloneNode(deep);
    AttributeMap copied = copy.attributes;
    copy.attributes = new ElementAttributes(copy);
    while (copied != null && copied.getLength() > 0) {
      copy.attributes.setNamedItemNS(copied.removeNamedItem(copied.item(0).getNodeName()));
    }
    return copy;
  }

  public DomNode getParentNode()
  {
    return (DomNode) super.getParentNode();
  }

  public BoxList getChildNodes()
  {
    // Like the attribute, the element is its own child list; item and getLength come from the
    // Xerces node.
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
