package unnamed;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.DocumentFragmentImpl;
import org.w3c.dom.Node;

/**
 * A document fragment of a document that DeferredDocument builds: a node that
 * collects children and hands them on when it is appended.
 */
public class FragmentNode extends DocumentFragmentImpl implements NodeList2, BoxList
{
  public FragmentNode(CoreDocumentImpl document)
  {
    super(document);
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
