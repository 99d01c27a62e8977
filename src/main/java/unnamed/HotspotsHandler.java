package unnamed;

/**
 * Maps the hotspots child of a media element: the OrderedGroup, in the media's group, into which
 * the hotspots' own children are inserted.
 */
public class HotspotsHandler extends NodeHandler
{
  public void visitChild(ElementNode child, ElasId elasId, SceneNode parent)
  {
    if (!(child instanceof HotspotsElement) || parent == null)
      return;
    String groupId = ((HotspotsElement) child).getElementId(elasId);
    SceneNode group = child.resourceLoader.getObject("OrderedGroup");
    group.setAttribute("DEF", groupId);
    child.nameTable.put(groupId, group);
    group.appendChild(child.resourceLoader.getObject("children"));
    parent.appendChild(group);
  }
}
