/*
 * Passes 73 and four defaults to BifsNode, all of them null.
 */
package unnamed;

public class DefaultsType73 extends BifsNode {
  private static final Field[] defaults = {
    null,
    null,
    null,
    null,
  };

  public DefaultsType73() {
    super(73, defaults);
  }
}
