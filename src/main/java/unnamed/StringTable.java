/*
 * Gives indexed access to strings, each read plainly or formatted.
 */
package unnamed;

public abstract interface StringTable
{
  public abstract int size();

  public abstract String getString(int index);

  public abstract String getFormatted(int index);
}
