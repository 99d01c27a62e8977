/*
 * Passes 15 and one default, an SFFloat of 1.0, to BifsNode.
 */
package unnamed;

public class DefaultsType15 extends BifsNode {
  private static final Field[] defaults = {
    new SFFloat(1.0f)
  };

  public DefaultsType15() {
    super(15, defaults);
  }
}
