/*
 * Records a layout element's metrics mode and layout type. validateAttributes rejects and detaches
 * the element unless a type is given and equals xmt/xmt-basic-layout exactly.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class LayoutElement extends BaseElement
    {
  private ResourceBundle resources;
  private boolean pixelMetrics = true;
  private String layoutType = null;

  public LayoutElement() {
    resources = ResourceBundle.getBundle(
        "alrofen.resources.LayoutRes", Locale.getDefault());
  }

  public boolean isPixelMetrics() {
    return pixelMetrics;
  }

  public boolean setAttribute(String name, String value) {
    boolean accepted = super.setAttribute(name, value);
    if ("metrics".equals(name)) {
      // Any value other than pixel turns pixel metrics off. The result is also copied into the
      // static Diagnostics flag, which all instances share, so the layout set most recently
      // decides it. A null value throws.
      pixelMetrics = value.equals("pixel");
      Diagnostics.pixelMetrics = pixelMetrics;
      return true;
    }
    else if ("type".equals(name)) {
      layoutType = value;
      return true;
    }
    return accepted;
  }

  /**
   * Skips its own checks when the superclass has already failed. A missing type reports the "a"
   * message, while any other type reports "b" with the given and expected types as arguments. Both
   * cases detach the element and return false.
   */
  public boolean validateAttributes() {
    boolean valid = super.validateAttributes();
    if (!valid) {
      return valid;
    }
    if (layoutType == null) {
      String key = "a";
      String message = resources.getString(key);
      reportError(3, 0, message, xmlElement);
      detach();
      return false;
    }
    else if (!layoutType.equals("xmt/xmt-basic-layout"))
    {
      String key = "b";
      String message = resources.getString(key);
      Format messageFormat = new MessageFormat(message);
      StringBuffer messageBuffer = new StringBuffer();
      Object arguments[] = {
        layoutType, "xmt/xmt-basic-layout"
      };
      messageBuffer.append(messageFormat.format(arguments));
      reportErrorWithAttribute(
          3, 0, messageBuffer.toString(), xmlElement, "type");
      detach();
      return false;
    }
    return valid;
  }
}
