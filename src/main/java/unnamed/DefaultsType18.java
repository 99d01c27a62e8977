/*
 * Passes 18 and four defaults to BifsNode, all of them null.
 */
package unnamed;

public class DefaultsType18 extends BifsNode {
  private static final Field[] defaults = {
    null,
    null,
    null,
    null,
  };

  public DefaultsType18() {
    super(18, defaults);
  }
}
