/*
 * Passes 68 and eight defaults to BifsNode: two true SFBoolFields, three zero Vec2Fields and three
 * nulls.
 */
package unnamed;

public class DefaultsType68 extends BifsNode {
  private static final Field[] defaults = {
    new SFBoolField(true),
    new SFBoolField(true),
    new Vec2Field(0.0f, 0.0f),
    new Vec2Field(0.0f, 0.0f),
    new Vec2Field(0.0f, 0.0f),
    null,
    null,
    null,
  };

  public DefaultsType68() {
    super(68, defaults);
  }
}
