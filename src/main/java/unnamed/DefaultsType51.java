/*
 * Passes 51 and a single null default to BifsNode.
 */
package unnamed;

public class DefaultsType51 extends BifsNode {
  private static final Field[] defaults = {
    null
  };

  public DefaultsType51() {
    super(51, defaults);
  }
}
