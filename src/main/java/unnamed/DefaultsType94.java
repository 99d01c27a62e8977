/*
 * Passes 94, eight defaults and the third argument 2 to LinkedNode: three nulls, then Vec2Field
 * and SFFloat values in alternation.
 */
package unnamed;

public class DefaultsType94 extends LinkedNode {
  private static final Field[] defaults = {
    null,
    null,
    null,
    new Vec2Field(0.0f, 0.0f),
    new SFFloat(0.0f),
    new Vec2Field(1.0f, 1.0f),
    new SFFloat(0.0f),
    new Vec2Field(0.0f, 0.0f),
  };

  public DefaultsType94() {
    super(94, defaults, 2);
  }
}
