/*
 * Passes 110 and six defaults to BifsNode: two true SFBoolFields, an SFColor 0, 0, 0, and three
 * zero SFFloats.
 */
package unnamed;

public class DefaultsType110 extends BifsNode {
  private static final Field[] defaults = {
    new SFBoolField(true),
    new SFBoolField(true),
    new SFColor(0.0f, 0.0f, 0.0f),
    new SFFloat(0.0f),
    new SFFloat(0.0f),
    new SFFloat(0.0f),
  };

  public DefaultsType110() {
    super(110, defaults);
  }
}
