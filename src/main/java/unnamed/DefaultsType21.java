package unnamed;

public class DefaultsType21 extends NodeField2 {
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
