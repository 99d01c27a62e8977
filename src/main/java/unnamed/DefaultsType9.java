/*
 * Passes 9, six defaults and the third argument 2 to LinkedNode; only the fifth, an IntField 1, is
 * set.
 */
package unnamed;

public class DefaultsType9 extends LinkedNode {
  private static final Field[] defaults = {
    null,
    null,
    null,
    null,
    new IntField(1),
    null,
  };

  public DefaultsType9() {
    super(9, defaults, 2);
  }
}
