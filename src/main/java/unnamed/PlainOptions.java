package unnamed;

/**
 * A convenience options class that has no options.
 */
public class PlainOptions extends OptionsBase {

public boolean active = false;
public String label = null;

  /**
   * Plain option constructor.
   */
  public PlainOptions() {
  }

  /**
   * Create a copy from a parent instance.
   * @param parent instance from which to make copy
   */
  public PlainOptions(PlainOptions parent) {
    super(parent);
    active = parent.active;
    label = parent.label;
  }

  /**
   * Apply (set) values from this option instance to the specified node.
   * @param node node to set from specified option values
   * @return true if successful
   */
  public boolean apply(Node node) {
    return true;
  }

  /**
   * Read current values from the specified node.
   * @param node node from which to set this option values
   * @return true if successful
   */
  public boolean read(Node node) {
    return true;
  }
}
