/*
 * Passes 118 and nine defaults to BifsNode, starting with a BoxChildList holding an empty
 * TagValue; only the last is null.
 */
package unnamed;

public class DefaultsType118 extends BifsNode {
  private static final Field[] defaults = {
    new BoxChildList(new TagValue("")), 
    new DoubleField(-1.0),
    new DoubleField(0.0),
    new SFFloat(1.0f),
    new SFBoolField(false),
    new SFBoolField(true),
    new SFBoolField(false),
    new SFBoolField(true),
    null,
  };

  public DefaultsType118() {
    super(118, defaults);
  }
}
