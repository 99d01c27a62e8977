/*
 * Passes 17 and a single null default to BifsNode.
 */
package unnamed;

public class DefaultsType17 extends BifsNode {
  private static final Field[] defaults = {
    null
  };

  public DefaultsType17() {
    super(17, defaults);
  }
}
