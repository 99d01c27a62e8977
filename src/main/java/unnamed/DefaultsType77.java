/*
 * Passes 77 and one default, a Vec2Field of 2, 2, to BifsNode.
 */
package unnamed;

public class DefaultsType77 extends BifsNode {
  private static final Field[] defaults = {
    new Vec2Field(2.0f, 2.0f),
  };

  public DefaultsType77() {
    super(77, defaults);
  }
}
