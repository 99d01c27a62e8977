package unnamed;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.DocumentTypeImpl;
import org.w3c.dom.Node;

/**
 * The document type of a document that DeferredDocument builds.
 */
public class DocumentTypeBase extends DocumentTypeImpl implements DocumentTypeNode, BoxList
{
  public DocumentTypeBase(CoreDocumentImpl document, String name, String publicId, String systemId)
  {
    super(document, name, publicId, systemId);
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

  public NodeList2 cloneNode(boolean deep)
  {
    return (NodeList2) super.cloneNode(deep);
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
