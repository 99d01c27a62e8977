/*
 * Passes 11 and four defaults to BifsNode; only the second, an SFColor 0, 0, 0, is set.
 */
package unnamed;

public class DefaultsType11 extends BifsNode {
  private static final Field[] defaults = {
    null,
    new SFColor(0.0f, 0.0f, 0.0f),
    null,
    null,
  };

  public DefaultsType11() {
    super(11, defaults);
  }
}
