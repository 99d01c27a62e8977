/*
 * Attribute map of a NamespacedElement that narrows each Xerces AttributeMap result to DomNode, so
 * DomNamedNodeMap callers get the project's node type without casting.
 */
package unnamed;

import org.apache.xerces.dom.AttributeMap;
import org.w3c.dom.Node;

/**
 * The attributes of an element of a document that DeferredDocument builds.
 */
public class ElementAttributes extends AttributeMap implements DomNamedNodeMap
{
  public ElementAttributes(NamespacedElement owner)
  {
    super(owner, null);
  }

  public DomNode getNamedItem(String name)
  {
    return (DomNode) super.getNamedItem(name);
  }

  public DomNode setNamedItem(DomNode arg)
  {
    return (DomNode) super.setNamedItem(arg);
  }

  public DomNode removeNamedItem(String name)
  {
    return (DomNode) super.removeNamedItem(name);
  }

  public DomNode item(int index)
  {
    return (DomNode) super.item(index);
  }

  public DomNode removeItem(DomNode node)
  {
    // Delegates to AttributeMap's two-argument removeItem with its flag set to true.
    return (DomNode) removeItem((Node) node, true);
  }
}
