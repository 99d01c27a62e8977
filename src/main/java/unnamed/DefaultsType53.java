/*
 * Passes 53, six defaults and the third argument 2 to LinkedNode; only the fourth, a Vec2Field of
 * -1, -1, is set.
 */
package unnamed;

public class DefaultsType53 extends LinkedNode {
  private static final Field[] defaults = {
    null,
    null,
    null,
    new Vec2Field(-1.0f, -1.0f),
    null,
    null,
  };

  public DefaultsType53() {
    super(53, defaults, 2);
  }
}
