package unnamed;

public class DefaultsType73 extends NodeField2 {
  private static final Field[] defaults = {
    null,
    null,
    null,
    null,
  };

  public DefaultsType73() {
    super(73, defaults);
  }
}
