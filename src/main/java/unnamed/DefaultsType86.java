/*
 * Passes 86, the defaults null and IntField -1, and the third argument 0 to LinkedNode.
 */
package unnamed;

public class DefaultsType86 extends LinkedNode {
  private static final Field[] defaults = {
    null,
    new IntField(-1),
  };

  public DefaultsType86() {
    super(86, defaults, 0);
  }
}
