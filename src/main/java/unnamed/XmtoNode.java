/*
 * Declares five XMT-O settings, each with a current getter, a default getter and a setter: two
 * boolean flags, a scaling string, an image directory and an image directory offset.
 */
package unnamed;

/**
 * XMT-O generation settings: metrics, scale and the image folder.
 */
public interface XmtoNode extends Node {
  public boolean isXmtoUseMeterMetrics();
  public boolean isDefaultXmtoUseMeterMetrics();
  public void setXmtoUseMeterMetrics(boolean xmtoUseMeterMetrics);
  public boolean isXmtoGenerateBitmapFlag();
  public boolean isDefaultXmtoGenerateBitmapFlag();
  public void setXmtoGenerateBitmapFlag(boolean xmtoGenerateBitmapFlag);
  /**
   * Scaling is held as a String, so any parsing or range rule is up to the implementation.
   */
  public String getXmtoScaling();
  public String getDefaultXmtoScaling();
  public void setXmtoScaling(String xmtoScaling);
  public String getXmtoImageDirectory();
  public String getDefaultXmtoImageDirectory();
  public void setXmtoImageDirectory(String xmtoImageDirectory);
  public String getXmtoImageDirectoryOffset();
  public String getDefaultXmtoImageDirectoryOffset();
  public void setXmtoImageDirectoryOffset(String xmtoImageDirectoryOffset);
}
