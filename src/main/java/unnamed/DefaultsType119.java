/*
 * Passes 119 and six defaults to BifsNode, all of them null.
 */
package unnamed;

public class DefaultsType119 extends BifsNode {
  private static final Field[] defaults = {
    null,
    null,
    null,
    null,
    null,
    null,
  };

  public DefaultsType119() {
    super(119, defaults);
  }
}
