/*
 * Passes 89 and a single null default to BifsNode.
 */
package unnamed;

public class DefaultsType89 extends BifsNode {
  private static final Field[] defaults = {
    null,
  };

  public DefaultsType89() {
    super(89, defaults);
  }
}
