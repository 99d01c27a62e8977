/*
 * Passes 113, nine defaults and the third argument 2 to LinkedNode; only entries 3 to 5 are set.
 */
package unnamed;

public class DefaultsType113 extends LinkedNode {
  private static final Field[] defaults = {
    null,
    null,
    null,
    new SFBoolField(true),
    new SFBoolField(false),
    new SFBoolField(false),
    null,
    null,
    null,
  };

  public DefaultsType113() {
    super(113, defaults, 2);
  }
}
