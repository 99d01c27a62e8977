package unnamed;

/**
 * Options base class for arguments processing that can apply
 * option values to a node and read them back from a node.
 */
public abstract class OptionsBase extends BaseOptions {

  /**
   * Options base constructor.
   */
  public OptionsBase() {
  }

  /**
   * Create a copy from a parent instance.
   * @param parent instance from which to make copy
   */
  public OptionsBase(OptionsBase parent) {
    super(parent);
  }

  /**
   * Apply (set) values from this option instance to the specified node.
   * @param node node to set from specified option values
   * @return true if successful
   */
  public abstract boolean apply(Node node);

  /**
   * Read current values from the specified node.
   * @param node node from which to set this option values
   * @return true if successful
   */
  public abstract boolean read(Node node);
}
