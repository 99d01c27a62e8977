/*
 * Maps a motion-path animation element: configure accepts only a MotionPathElement and keeps it,
 * and getAnimationType reports "translation", which the base class uses to pick the interpolator
 * and the target field.
 */
package unnamed;

//AnimateMotionElement
public class AnimateMotionMapping extends AnimationElementMapping {

  private static boolean debug = false;

  private MotionPathElement animateMotionElement = null;

  public String getAnimationType() {
    return "translation";
  }

  public void configure (AlroFenConverter converter, ElementNode element) throws Exception {
    super.configure(converter, element);
    if (!(element instanceof MotionPathElement)) {
      if (debug) log(1, 0, "AniAnimateMotion.init() - element="+element+" is not an instance of animateMotion");
      throw new Exception("");
    }
    animateMotionElement = (MotionPathElement) element;
    if (debug) log(1, 0, "AniAnimateMotion.init() - treeAnimateMotion_="+animateMotionElement);
  }
}
