/*
 * Passes 31 and eight defaults to BifsNode: two true SFBoolFields, SFFloats of -1.0, -1.0 and 0.0,
 * then three nulls.
 */
package unnamed;

public class DefaultsType31 extends BifsNode {
  private static final Field[] defaults = {
    new SFBoolField(true),
    new SFBoolField(true),
    new SFFloat(-1.0f),
    new SFFloat(-1.0f),
    new SFFloat(0.0f),
    null,
    null,
    null,
  };

  public DefaultsType31() {
    super(31, defaults);
  }
}
