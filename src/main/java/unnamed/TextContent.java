/*
 * Xerces text node that narrows the results of the DOM navigation and mutation methods to the
 * program's DomNode, BoxList and DomNamedNodeMap types by casting what the superclass returns.
 * getChildNodes hands back the node itself as its BoxList, so child lookups go through item. Each
 * cast throws ClassCastException if the superclass returns an object of another type, and null
 * results pass through unchanged.
 */
package unnamed;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.TextImpl;
import org.w3c.dom.Node;

/**
 * A text node of a document that DeferredDocument builds.
 */
public class TextContent extends TextImpl implements FontEntry, BoxList
{
  public TextContent(CoreDocumentImpl document, String data)
  {
    super(document, data);
  }

  public DomNode getParentNode()
  {
    return (DomNode) super.getParentNode();
  }

  /**
   * Returning this works because the item override below serves as the list's lookup.
   */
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

  public DomNode cloneNode(boolean deep)
  {
    return (DomNode) super.cloneNode(deep);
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
