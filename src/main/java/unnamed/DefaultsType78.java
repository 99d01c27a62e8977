package unnamed;

public class DefaultsType78 extends NodeField2 {
  private static final Field[] defaults = {
    null, null, null, null
  };

  public DefaultsType78() {
    super(78, defaults);
  }
}
