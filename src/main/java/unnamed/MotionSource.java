package unnamed;

// One interval of the timing graph that ConstraintSolver solves: it runs from the time point fromId to the
// time point toId (-1: none) and lasts between min and max seconds
public class MotionSource
{
  public double min;
  public double max;
  public int fromId = -1;
  public int toId = -1;

  public void setLower(double value)
  {
    min = value;
  }

  public void setUpper(double value)
  {
    max = value;
  }
}
