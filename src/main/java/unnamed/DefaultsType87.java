/*
 * Passes 87 and three defaults to BifsNode; only the middle one, an IntField 0, is set.
 */
package unnamed;

public class DefaultsType87 extends BifsNode {
  private static final Field[] defaults = {
    null,
    new IntField(0),
    null,
  };

  public DefaultsType87() {
    super(87, defaults);
  }
}
