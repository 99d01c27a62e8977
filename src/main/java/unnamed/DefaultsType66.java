/*
 * Passes 66 and three defaults to BifsNode: a null, then two true SFBoolFields.
 */
package unnamed;

public class DefaultsType66 extends BifsNode {
  private static final Field[] defaults = {
    null,
    new SFBoolField(true),
    new SFBoolField(true),
  };

  public DefaultsType66() {
    super(66, defaults);
  }
}
