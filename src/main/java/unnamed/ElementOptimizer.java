package unnamed;

import java.util.Hashtable;

/**
 * Base of the XMT-A optimisations that fold a command into the node it targets: walks the scene,
 * hands each foldable command with the node its atNode names (by DEF) to doFold, and descends
 * into every other element that isNotInsertCommand accepts.
 */
public abstract class ElementOptimizer extends Optimization
{
  private Hashtable defs = new Hashtable(89);

  public abstract boolean isNotInsertCommand(SceneNode element);

  public abstract void doFold(SceneNode element, SceneNode atNodeElement);

  public abstract boolean isReplaceCommand(SceneNode element);

  public abstract boolean hasAtNodeAndField(SceneNode element);

  public boolean execute(AlroFenConverter reporter, DomDocument doc, int[] optimizations)
  {
    if (!super.execute(reporter, doc, optimizations) || root == null)
      return false;
    defs.clear();
    collectDefs(root);
    optimize(root);
    return true;
  }

  private void collectDefs(SceneNode node)
  {
    String def = node.getAttribute("DEF");
    if (def != null && !def.equals(""))
      defs.put(def, node);
    BoxList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
      if (children.item(i) instanceof SceneNode)
        collectDefs((SceneNode) children.item(i));
  }

  private void optimize(SceneNode node)
  {
    BoxList children = node.getChildNodes();
    // a fold removes the command, so walk a copy of the child list
    DomNode[] list = new DomNode[children.getLength()];
    for (int i = 0; i < list.length; i++)
      list[i] = children.item(i);
    for (int i = 0; i < list.length; i++)
    {
      if (!(list[i] instanceof SceneNode))
        continue;
      SceneNode child = (SceneNode) list[i];
      if (isReplaceCommand(child) && hasAtNodeAndField(child))
        doFold(child, (SceneNode) defs.get(child.getAttribute("atNode")));
      else if (isNotInsertCommand(child))
        optimize(child);
    }
  }

  /** The child element of node that holds its field fieldName, or null. */
  public SceneNode findFieldChild(SceneNode node, String fieldName)
  {
    BoxList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
      if (children.item(i) instanceof SceneNode && fieldName.equals(children.item(i).getNodeName()))
        return (SceneNode) children.item(i);
    return null;
  }

  /** The first child of node that is an element, or null. */
  public SceneNode findFirstElementChild(SceneNode node)
  {
    BoxList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
      if (children.item(i) instanceof SceneNode)
        return (SceneNode) children.item(i);
    return null;
  }
}
