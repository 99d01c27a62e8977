/*
 * Passes 56 and three defaults to BifsNode: an SFColor 0, 0, 0, an IntField 0 and an SFFloat 1.0.
 * dashNames holds six dash style names.
 */
package unnamed;

public class DefaultsType56 extends BifsNode {
  final public static String[] dashNames = {
    "solid",
    "dash",
    "dot",
    "dash-dot",
    "dash-dash-dot",
    "dash-dot-dot",
  };

  private static final Field[] defaults = {
    new SFColor(0.0f, 0.0f, 0.0f),
    new IntField(0),
    new SFFloat(1.0f),
  };

  public DefaultsType56() {
    super(56, defaults);
  }
}
