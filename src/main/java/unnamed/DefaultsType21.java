/*
 * Passes 21 and four defaults to BifsNode; only the third, an empty SFString, is set.
 */
package unnamed;

public class DefaultsType21 extends BifsNode {
  private static final Field[] defaults = {
    null,
    null,
    new SFString(""),
    null,
  };

  public DefaultsType21() {
    super(21, defaults);
  }
}
