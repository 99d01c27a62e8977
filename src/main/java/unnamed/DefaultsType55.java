/*
 * Passes 55, fourteen defaults and the third argument 2 to LinkedNode. After three nulls come
 * flags, a Vec2Field of -1, -1, a BoxChildList holding the SFString "BEGIN", and SFFloats of 1.0
 * and 0.0.
 */
package unnamed;

public class DefaultsType55 extends LinkedNode {
  private static final Field[] defaults = {
    null,
    null,
    null,
    new SFBoolField(false),
    new Vec2Field(-1.0f, -1.0f),
    new SFBoolField(true),
    new BoxChildList(new SFString("BEGIN")),
    new SFBoolField(true),
    new SFBoolField(true),
    new SFFloat(1.0f),
    new SFBoolField(false),
    new SFBoolField(false),
    new SFBoolField(true),
    new SFFloat(0.0f),
  };

  public DefaultsType55() {
    super(55, defaults, 2);
  }
}
