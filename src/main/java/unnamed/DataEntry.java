package unnamed;

/**
 * A generic table entry.
 */
public class DataEntry implements Message
{
  /**
   * Entry naming data - modifiable via configure().
   */
  public String name = null;
  public DataBlock primaryData;
  public DataBlock secondaryData;
  public short type;
  public boolean modified = false;
  public boolean readable = true;
  public boolean writable = false;

  /**
   * Whether the entry has been deleted.
   */
  public boolean deleted = false;

  /**
   * Whether the entry has expired.
   */
  public boolean expired = false;

  /**
   * The time at which the entry was created.
   */
  public long createdAt = System.currentTimeMillis();

  /**
   * Configures the name and read/write access of the entry.
   */
  public void configure(String name,
                        boolean readable,
                        boolean writable) {
    this.name = name;
    this.readable = readable;
    this.writable = writable;
    modified = true;
  }

  /**
   * Returns the entry name provided by configure().
   */
  public String getName() {
    return name;
  }

}
