package unnamed;

// Container node for children nodes in parallel
/**
* The ParNode class is derived from the TimingNode object.  It will call the base class
* constructor for TimingNode.
*/
public class ParNode extends TimingNode
{

  public ParNode()
  {
    super(null, new Integer(-1), null);
  }

  public ParNode(TimeGraphEngine tge, Integer repeatCount, TreeNode parent)
  {
    super(tge, repeatCount, parent);
    setDurationType(1);     // default value
  }

  public void setDurationType (int type)
  {
    setEndSync (type, new Integer(-1));
  }

  public void setEndSync(int type, Integer index) {
    if (type == 0) {
      // ignored for a par
    } else
      super.setEndSync(type, index);
  }

  public void setFill (int type) {
    if (type == 4) {
      if (debugEnabled)
        outWriter.println (depth + " fill transition ignored for par");
    } else 
      super.setFill (type);
  }

  public void resolveFill (int type)
  {
    if (type == 4) {
      if (debugEnabled)
        outWriter.println (depth + " fill default transition ignored for par");
      // ignore request
    } else 
      super.resolveFill (type);
  }

  private static boolean debugEnabled = false;
}
