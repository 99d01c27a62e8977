package unnamed;

/**
 * A format string and the items that fill its placeholders.
 */
public class FormatTemplate
{
  public final String format;
  public final Object[] items;

  public FormatTemplate(String format, Object[] items)
  {
    this.format = format;
    this.items = items;
  }
}
