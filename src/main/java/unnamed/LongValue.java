package unnamed;

/** A long that can be shared and set later (such as a file offset known only once written). */
public class LongValue
{
  public long value;

  public LongValue(long value)
  {
    this.value = value;
  }
}
