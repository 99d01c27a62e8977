package unnamed;

import org.apache.xerces.dom.DeepNodeListImpl;
import org.apache.xerces.dom.NodeImpl;

/**
 * The descendant elements of a node with a given name, in document order (kept up to date
 * as the tree changes).
 */
public class ElementNodeList extends DeepNodeListImpl implements BoxList
{
  public ElementNodeList(NodeImpl root, String tagName)
  {
    super(root, tagName);
  }

  public ElementNodeList(NodeImpl root, String namespaceUri, String localName)
  {
    super(root, namespaceUri, localName);
  }

  public DomNode item(int index)
  {
    return (DomNode) super.item(index);
  }
}
