/*
 * Passes 78 and four defaults to BifsNode, all of them null.
 */
package unnamed;

public class DefaultsType78 extends BifsNode {
  private static final Field[] defaults = {
    null, null, null, null
  };

  public DefaultsType78() {
    super(78, defaults);
  }
}
