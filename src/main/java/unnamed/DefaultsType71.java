/*
 * Passes 71 and two null defaults to BifsNode.
 */
package unnamed;

public class DefaultsType71 extends BifsNode {
  private static final Field[] defaults = {
    null,
    null,
  };

  public DefaultsType71() {
    super(71, defaults);
  }
}
