/*
 * Gives indexed access to entries, each read by index as a name, value, label, description and
 * default string.
 */
package unnamed;

public abstract interface NamedStringTable
{
  public abstract int size();

  public abstract String getName(int index);

  public abstract String getValue(int index);

  public abstract String getLabel(int index);

  public abstract String getDescription(int index);

  public abstract String getDefault(int index);
}
