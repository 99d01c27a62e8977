/*
 * Passes 91 and nine defaults to BifsNode: a DoubleField 1.0, true and false flags, two
 * DoubleFields of 0.0, then four nulls.
 */
package unnamed;

public class DefaultsType91 extends BifsNode {
  private static final Field[] defaults = {
    new DoubleField(1.0),
    new SFBoolField(true),
    new SFBoolField(false),
    new DoubleField(0.0),
    new DoubleField(0.0),
    null,
    null,
    null,
    null,
  };

  public DefaultsType91() {
    super(91, defaults);
  }
}
