package unnamed;

/**
 * A rectangular region of the metafile's object table.
 */
public class RectObject extends GdiObject
{
  public int left;
  public int top;
  public int right;
  public int bottom;

  public RectObject()
  {
  }

  public RectObject(int left, int top, int right, int bottom)
  {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }
}
