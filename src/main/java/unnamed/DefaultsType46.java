package unnamed;

/* Codec template of node 46, ImageTexture: url, repeatS, repeatT. */
public class DefaultsType46 extends BifsNode {
  private static final Field[] defaults = {
    null,
    new SFBoolField(true),
    new SFBoolField(true),
  };

  public DefaultsType46() {
    super(46, defaults);
  }

  public DefaultsType46(int index) {
    super(46, defaults);
    this.fields[0] = new BoxChildList(new TagValue(index));
  }
}
