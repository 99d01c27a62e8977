/*
 * Passes 112, thirteen defaults and the third argument 2 to LinkedNode; entries 0 to 3 and 12 are
 * null.
 */
package unnamed;

public class DefaultsType112 extends LinkedNode {
  private static final Field[] defaults = {
    null,
    null,
    null,
    null,
    new DoubleField(-1.0),
    new DoubleField(-1.0),
    new SFBoolField(false),
    new SFFloat(1.0f),
    new Vec2Field(1.0f, 1.0f),
    new BoxChildList(new IntField(0)),
    new BoxChildList(new IntField(0)),
    new DoubleField(0.0),
    null,
  };

  public DefaultsType112() {
    super(112, defaults, 2);
  }
}
