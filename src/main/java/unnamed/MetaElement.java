/*
 * Collects a meta element's name and content, and during validation rejects and detaches the
 * element if either is missing.
 */
package unnamed;

import java.util.Locale;
import java.util.ResourceBundle;

public class MetaElement extends BaseElement
    {
  private ResourceBundle resources;
  public String name = null;
  public String content = null;

  public MetaElement() {
    resources = ResourceBundle.getBundle(
        "alrofen.resources.MetaRes", Locale.getDefault());
  }

  public boolean setAttribute(String name, String value) {
    boolean accepted = super.setAttribute(name, value);
    if ("name".equals(name)) {
      // The parameter shadows the field, so this.name is needed.
      this.name = value;
      return true;
    }
    else if ("content".equals(name)) {
      content = value;
      return true;
    }
    return accepted;
  }

  public boolean validateAttributes() {
    boolean valid = super.validateAttributes();
    if (!valid) {
      return valid;
    }
    // The name is checked first, so an element missing both attributes reports only the "a"
    // message.
    if (name == null) {
      String key = "a";
      String message = resources.getString(key);
      reportError(3, 0, message, xmlElement);
      detach();
      return false;
    }
    else if (content == null) {
      String key = "b";
      String message = resources.getString(key);
      reportError(3, 0, message, xmlElement);
      detach();
      return false;
    }
    return valid;
  }
}
