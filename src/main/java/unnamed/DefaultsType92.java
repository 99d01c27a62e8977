/*
 * Passes 92 and seven defaults to BifsNode; only the first, a true SFBoolField, is set.
 */
package unnamed;

public class DefaultsType92 extends BifsNode {
  private static final Field[] defaults = {
    new SFBoolField(true),
    null,
    null,
    null,
    null,
    null,
    null,
  };

  public DefaultsType92() {
    super(92, defaults);
  }
}
