package unnamed;

/**
 * Class AnimateMapper.
 */
public class AnimateMapper extends AnimationElementMapping
{
  
  /** Whether trace logging is enabled. */
  private static boolean traceEnabled = false;
  
  /** The animate. */
  private AnimateElement animate;

  /**
   * Instantiates a new animate mapper.
   */
  public AnimateMapper()
  {
    animate = null;
  }

  /**
   * Returns the animated attribute name.
   *
   * @return the attribute name
   */
  public String getAnimationType()
  {
    return animate.attributeName;
  }

  /**
   * Configures the mapper for an animate element.
   *
   * @param context the converter
   * @param node the element to map
   * @throws Exception if the element is not an animate element
   */
  public void configure(AlroFenConverter context, ElementNode node) throws Exception
  {
    super.configure(context, node);
    if(!(node instanceof AnimateElement))
    {
      if(traceEnabled)
        log(1, 0, (new StringBuilder()).append("AniAnimate.init() - element=").append(node).append(" is not an instance of animate").toString());
      throw new Exception("");
    } else
    {
      animate = (AnimateElement)node;
      if(traceEnabled)
        log(1, 0, (new StringBuilder()).append("AniAnimate.init() - treeAnimate_=").append(animate).toString());
      return;
    }
  }
}
