/*
 * Finds the animation root id for the mapped element: getElementId walks up from the element's
 * parent to the first XmtaRootElement and caches its getAnimationRootId().
 */
package unnamed;

public abstract class IdentifiedElement extends MappingBase {

  private String elementId = null;

  public String getElementId() {// cached after the first lookup
    if (elementId != null) {
      return elementId;
    }
    ElementTree sceneNode = (ElementNode) ((ElementTree)super.element).parent;
    while (sceneNode != null) {
      if (sceneNode instanceof XmtaRootElement) {
        elementId = ((XmtaRootElement)sceneNode).getAnimationRootId();
        break;
      }
      sceneNode = (ElementNode) sceneNode.parent;
    }
    // The empty fallback is cached too, so the walk runs at most once per instance.
    if (elementId == null) {
      elementId = "";// if it fails, allow execution to continue
    }
    return elementId;
  }
}
