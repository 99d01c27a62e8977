package unnamed;

public final class PointHolder extends AbstractElement
{
  public final ArrayField point = new ArrayField(this, 0, 0, 0, "point");

  public boolean processEvent(int inIndex, Field2 fld)
  {
    if (super.observer != null)
    {
      super.observer.pointsChanged();
    }

    return true;
  }

  public int getTypeCode()
  {
    return 90;
  }
}
