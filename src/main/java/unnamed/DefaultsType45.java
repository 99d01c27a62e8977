/*
 * Passes 45, three null defaults and the third argument 2 to LinkedNode.
 */
package unnamed;

public class DefaultsType45 extends LinkedNode {
  private static final Field[] defaults = {
    null,
    null,
    null,
  };

  public DefaultsType45() {
    super(45, defaults, 2);
  }
}
