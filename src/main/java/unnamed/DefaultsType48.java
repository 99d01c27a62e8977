/*
 * Passes 48 and eleven defaults to BifsNode; only the eighth and ninth are set, both true
 * SFBoolFields.
 */
package unnamed;

public class DefaultsType48 extends BifsNode {
  private static final Field[] defaults = {
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    new SFBoolField(true),
    new SFBoolField(true),
    null,
    null,
  };

  public DefaultsType48() {
    super(48, defaults);
  }
}
