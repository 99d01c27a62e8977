/*
 * Passes 114 and four defaults to BifsNode: null, false, null and an empty SFString.
 */
package unnamed;

public class DefaultsType114 extends BifsNode {
  private static final Field[] defaults = {
    null, 
    new SFBoolField(false),
    null,
    new SFString(""), 
  };

  public DefaultsType114() {
    super(114, defaults);
  }
}
