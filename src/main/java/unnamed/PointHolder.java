/*
 * Holds a point array and asks its listener to remeasure whenever any of its fields changes.
 */
package unnamed;

public final class PointHolder extends AbstractElement
{
  public final ArrayField point = new ArrayField(this, 0, 0, 0, "point");

  public boolean onAction(int inIndex, RuntimeField fld)
  {
    if (super.listener != null)
    {
      super.listener.markMeasureDirty();
    }

    return true;
  }

  public int getTypeCode()
  {
    return 90;
  }
}
