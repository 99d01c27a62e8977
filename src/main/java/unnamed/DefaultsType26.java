/*
 * Passes 26 and four defaults to BifsNode, all of them null.
 */
package unnamed;

public class DefaultsType26 extends BifsNode {
  private static final Field[] defaults = {
    null,
    null,
    null,
    null,
  };

  public DefaultsType26() {
    super(26, defaults);
  }
}
