package unnamed;

/* Codec template of node 95, Valuator: 16 eventIns, 16 eventOuts, Factor1-4, Offset1-4, Sum. */
public class DefaultsType95 extends BifsNode {
  private static final Field[] defaults = {
    null, null, null, null, null, null, null, null,
    null, null, null, null, null, null, null, null,
    null, null, null, null, null, null, null, null,
    null, null, null, null, null, null, null, null,
    new SFFloat(1.0f),
    new SFFloat(1.0f),
    new SFFloat(1.0f),
    new SFFloat(1.0f),
    new SFFloat(0.0f),
    new SFFloat(0.0f),
    new SFFloat(0.0f),
    new SFFloat(0.0f),
    new SFBoolField(false),
  };

  public DefaultsType95() {
    super(95, defaults);
  }
}
