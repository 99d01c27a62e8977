/*
 * Passes 90 and four defaults to BifsNode: Vec2Field 0, 0, SFFloat 0, Vec2Field 1, 1, and
 * Vec2Field 0, 0.
 */
package unnamed;

public class DefaultsType90 extends BifsNode {
  private static final Field[] defaults = {
    new Vec2Field(0.0f, 0.0f),
    new SFFloat(0.0f),
    new Vec2Field(1.0f, 1.0f),
    new Vec2Field(0.0f, 0.0f),
  };

  public DefaultsType90() {
    super(90, defaults);
  }
}
