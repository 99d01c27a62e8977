package unnamed;

import org.apache.xerces.dom.AttributeMap;
import org.w3c.dom.Node;

/**
 * The attributes of an element of a document that DeferredDocument builds.
 */
public class ElementAttributes extends AttributeMap implements AttributeList2
{
  public ElementAttributes(NamespacedElement owner)
  {
    super(owner, null);
  }

  public NodeList2 getNamedItem(String name)
  {
    return (NodeList2) super.getNamedItem(name);
  }

  public NodeList2 setNamedItem(NodeList2 arg)
  {
    return (NodeList2) super.setNamedItem(arg);
  }

  public NodeList2 removeNamedItem(String name)
  {
    return (NodeList2) super.removeNamedItem(name);
  }

  public NodeList2 item(int index)
  {
    return (NodeList2) super.item(index);
  }

  public NodeList2 removeItem(NodeList2 node)
  {
    return (NodeList2) removeItem((Node) node, true);
  }
}
