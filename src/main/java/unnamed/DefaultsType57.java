/*
 * Passes 57 and seven defaults to BifsNode, including a true flag, Vec4Data, Vec3Data and an empty
 * SFString.
 */
package unnamed;

public class DefaultsType57 extends BifsNode {
  private static final Field[] defaults = {
    null,
    new SFBoolField(true),
    new Vec4Data(0.0f, 0.0f, 1.0f, 0.0f),
    new Vec3Data(0.0f, 0.0f, 1.0f),
    new SFString(""),
    null,
    null,
  };

  public DefaultsType57() {
    super(57, defaults);
  }
}
