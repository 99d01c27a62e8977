package unnamed;

public class DefaultsType89 extends NodeField2 {
  private static final Field[] defaults = {
    null,
  };

  public DefaultsType89() {
    super(89, defaults);
  }
}
