/*
 * Passes 24 and a single null default to BifsNode.
 */
package unnamed;

public class DefaultsType24 extends BifsNode {
  private static final Field[] defaults = {
    null,
  };

  public DefaultsType24() {
    super(24, defaults);
  }
}
