/*
 * Passes 50 and seven defaults to BifsNode; only the sixth, a true SFBoolField, is set.
 */
package unnamed;

public class DefaultsType50 extends BifsNode {
  private static final Field[] defaults = {
    null,
    null,
    null,
    null,
    null,
    new SFBoolField(true),
    null,
  };

  public DefaultsType50() {
    super(50, defaults);
  }
}
