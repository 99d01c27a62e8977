/*
 * Passes 27 and three defaults to BifsNode; only the middle one, an SFFloat of 0.5, is set.
 */
package unnamed;

public class DefaultsType27 extends BifsNode {
  private static final Field[] defaults = {
    null,
    new SFFloat(0.5f),
    null,
  };

  public DefaultsType27() {
    super(27, defaults);
  }
}
