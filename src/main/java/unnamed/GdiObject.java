package unnamed;

/**
 * An entry of the metafile's object table: pen, brush, font, region or palette. Subclasses
 * append their own description to toString.
 */
public abstract class GdiObject
{
  public String toString()
  {
    return "";
  }
}
