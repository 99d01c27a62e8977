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
    attributes = new ElementAttributes(this);
  }

  public NamespacedElement(CoreDocumentImpl document, String namespaceUri, String qualifiedName,
    String localName)
  {
    super(document, namespaceUri, qualifiedName, localName);
    attributes = new ElementAttributes(this);
  }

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
    return new ElementNodeList(this, name);
  }

  public BoxList getElementsByTagNameNS(String namespaceUri, String localName)
  {
    return new ElementNodeList(this, namespaceUri, localName);
  }

  /**
   * Copies this element; the copy's attributes are moved into a list of the copy's own.
   */
  public NodeList2 cloneNode(boolean deep)
  {
    NamespacedElement copy = (NamespacedElement) super.cloneNode(deep);
    AttributeMap copied = copy.attributes;
    copy.attributes = new ElementAttributes(copy);
    while (copied != null && copied.getLength() > 0) {
      copy.attributes.setNamedItemNS(copied.removeNamedItem(copied.item(0).getNodeName()));
    }
    return copy;
  }

  public NodeList2 getParentNode()
  {
    return (NodeList2) super.getParentNode();
  }

  public BoxList getChildNodes()
  {
    return this;
  }

  public NodeList2 item(int index)
  {
    return (NodeList2) super.item(index);
  }

  public NodeList2 getFirstChild()
  {
    return (NodeList2) super.getFirstChild();
  }

  public NodeList2 getLastChild()
  {
    return (NodeList2) super.getLastChild();
  }

  public NodeList2 getPreviousSibling()
  {
    return (NodeList2) super.getPreviousSibling();
  }

  public NodeList2 getNextSibling()
  {
    return (NodeList2) super.getNextSibling();
  }

  public AttributeList2 getAttributes()
  {
    return (AttributeList2) super.getAttributes();
  }


  public NodeList2 appendChild(Node newChild)
  {
    return (NodeList2) super.appendChild(newChild);
  }

  public NodeList2 insertBefore(Node newChild, Node refChild)
  {
    return (NodeList2) super.insertBefore(newChild, refChild);
  }

  public NodeList2 removeChild(Node oldChild)
  {
    return (NodeList2) super.removeChild(oldChild);
  }

  public NodeList2 replaceChild(Node newChild, Node oldChild)
  {
    return (NodeList2) super.replaceChild(newChild, oldChild);
  }
}
