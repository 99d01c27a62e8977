/*
 * Passes 74 and eight defaults to BifsNode: two zero Vec2Fields, a true SFBoolField and five
 * nulls.
 */
package unnamed;

public class DefaultsType74 extends BifsNode {
  private static final Field[] defaults = {
    new Vec2Field(0.0f, 0.0f), 
    new Vec2Field(0.0f, 0.0f),
    new SFBoolField(true),
    null,
    null,
    null,
    null,
    null,
  };

  public DefaultsType74() {
    super(74, defaults);
  }
}
