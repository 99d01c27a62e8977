package unnamed;

/**
 * Key of one timing instance of an XMT-O element: the element's unique key, the index of its life
 * cycle, of the active interval in that cycle and of the repeat (simple duration) in that interval.
 * Used as a hashtable key, so two ElasIds with the same four values are equal.
 */
public class ElasId
{
  public Integer elementKey;
  public Integer lifeCycleIndex;
  public Integer intervalIndex;
  public Integer repeatIndex;

  public ElasId(Integer elementKey, Integer lifeCycleIndex, Integer intervalIndex, Integer repeatIndex)
  {
    this.elementKey = elementKey;
    this.lifeCycleIndex = lifeCycleIndex;
    this.intervalIndex = intervalIndex;
    this.repeatIndex = repeatIndex;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof ElasId))
      return false;
    ElasId k = (ElasId) o;
    return same(elementKey, k.elementKey) && same(lifeCycleIndex, k.lifeCycleIndex)
        && same(intervalIndex, k.intervalIndex) && same(repeatIndex, k.repeatIndex);
  }

  private static boolean same(Object a, Object b)
  {
    return a == null ? b == null : a.equals(b);
  }

  public int hashCode()
  {
    int h = 0;
    Integer[] parts = { elementKey, lifeCycleIndex, intervalIndex, repeatIndex };
    for (int i = 0; i < parts.length; i++)
      h = h * 31 + (parts[i] == null ? 0 : parts[i].hashCode());
    return h;
  }

  public String toString()
  {
    return "(" + elementKey + "," + lifeCycleIndex + "," + intervalIndex + "," + repeatIndex + ")";
  }
}
