/*
 * Stores the test attributes of a timed element: one custom test name and eleven system settings,
 * each kept as a string. Values arrive one attribute at a time through setAttribute. It first
 * passes the pair to the superclass, then either stores a non-empty value or reports a localized
 * error that names the element and the attribute. getName returns the custom test, and
 * getDescription joins the non-empty system settings into one pipe-separated string, so both
 * reflect whatever setAttribute has stored so far. The resource bundle loaded in the constructor
 * supplies the error message pattern used by every rejection.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Abstract, so a concrete subclass supplies the element itself. This class adds only attribute
 * storage, the Named name and the Described text on top of the timing behaviour.
 */
public abstract class ConditionalElement
    extends TimingElement implements Named, Described {
  /**
   * Loaded once per instance for the default locale; setAttribute reads only its "g" pattern, for
   * every rejected attribute.
   */
  private ResourceBundle resources;
  /**
   * Starts as null, unlike the system fields, so getName returns null until a non-empty customTest
   * value has been accepted.
   */
  private String customTest;
  /**
   * Each system field starts as "" and is only ever replaced by a non-empty value, so it is never
   * null, and "" means the attribute was never set.
   */
  private String systemAudioDesc = "";
  private String systemBitrate = "";
  private String systemCaptions = "";
  private String systemComponent = "";
  private String systemCPU = "";
  private String systemLanguage = "";
  private String systemOperatingSystem = "";
  private String systemOverdubOrSubtitle = "";
  private String systemRequired = "";
  private String systemScreenDepth = "";
  private String systemScreenSize = "";

  public ConditionalElement() {
    Locale defaultLocale = Locale.getDefault();
    // getBundle throws MissingResourceException when the bundle cannot be found for any locale, so
    // construction fails instead of leaving resources null.
    resources = ResourceBundle.getBundle(
        "alrofen.resources.AlroFenRes", defaultLocale);
  }

  /**
   * Returns the accepted customTest value, or null if none was accepted; a later empty value does
   * not clear it.
   */
  public String getName() {
    return customTest;
  }

  /**
   * Every recognized attribute returns true, even when its value is rejected, while unrecognized
   * names return whatever the superclass decided. A null or empty value leaves the field's
   * previous value in place and reports an error instead.
   */
  public boolean setAttribute(String name, String value) {
    // The superclass sees every attribute first, including the twelve handled here, and its answer
    // is used only when no branch below matches.
    boolean accepted = super.setAttribute(name, value);
    if ("customTest".equals(name)) {
      // The null test comes before equals, so a null value takes the error path instead of
      // throwing.
      if (value != null && !value.equals("")) {
        customTest = value;
      }
      else {
        // The pattern receives three arguments: the element description, the attribute name, and
        // an empty string where the value would go, because the value was null or empty.
        Format messageFormat = new MessageFormat(resources.getString("g"));
        StringBuffer elementBuffer = new StringBuffer();
        // Example: a tag named video with id v1 gives the description video id="v1"; with no id
        // the description is just video.
        elementBuffer.append(xmlElement.getTagName());
        // id and xmlElement are inherited; the id is appended only when it is non-empty.
        String nodeId = id;
        if (nodeId != null && !nodeId.equals("")) {
          elementBuffer.append(" ").append("id").append("=").append("\"").
              append(nodeId).append("\"");
        }
        Object arguments[] = {
          elementBuffer.toString(), name, ""
        };
        String text = messageFormat.format(arguments);
        // Nothing is detached here, so the element carries on with the field's earlier value.
        reportErrorWithAttribute(
            3, 0, text, xmlElement, name);
      }
      // True tells the caller the attribute was handled here, whether or not it was stored.
      return true;
    }
    else if ("systemAudioDesc".equals(name)) {
      if (value != null && !value.equals("")) {
        // Read back by getDescription as the first possible entry, systemAudioDesc=value|.
        systemAudioDesc = value;
      }
      else {
        Format messageFormat = new MessageFormat(resources.getString("g"));
        StringBuffer elementBuffer = new StringBuffer();
        elementBuffer.append(xmlElement.getTagName());
        String nodeId = id;
        if (nodeId != null && !nodeId.equals("")) {
          elementBuffer.append(" ").append("id").append("=").append("\"").
              append(nodeId).append("\"");
        }
        Object arguments[] = {
          elementBuffer.toString(), name, ""
        };
        String text = messageFormat.format(arguments);
        reportErrorWithAttribute(
            3, 0, text, xmlElement, name);
      }
      return true;
    }
    else if ("systemBitrate".equals(name)) {
      if (value != null && !value.equals("")) {
        // Appears second in the description.
        systemBitrate = value;
      }
      else {
        Format messageFormat = new MessageFormat(resources.getString("g"));
        StringBuffer elementBuffer = new StringBuffer();
        elementBuffer.append(xmlElement.getTagName());
        String nodeId = id;
        if (nodeId != null && !nodeId.equals("")) {
          elementBuffer.append(" ").append("id").append("=").append("\"").
              append(nodeId).append("\"");
        }
        Object arguments[] = {
          elementBuffer.toString(), name, ""
        };
        String text = messageFormat.format(arguments);
        reportErrorWithAttribute(
            3, 0, text, xmlElement, name);
      }
      return true;
    }
    else if ("systemCaptions".equals(name)) {
      if (value != null && !value.equals("")) {
        // Appears third in the description.
        systemCaptions = value;
      }
      else {
        Format messageFormat = new MessageFormat(resources.getString("g"));
        StringBuffer elementBuffer = new StringBuffer();
        elementBuffer.append(xmlElement.getTagName());
        String nodeId = id;
        if (nodeId != null && !nodeId.equals("")) {
          elementBuffer.append(" ").append("id").append("=").append("\"").
              append(nodeId).append("\"");
        }
        Object arguments[] = {
          elementBuffer.toString(), name, ""
        };
        String text = messageFormat.format(arguments);
        reportErrorWithAttribute(
            3, 0, text, xmlElement, name);
      }
      return true;
    }
    else if ("systemComponent".equals(name)) {
      if (value != null && !value.equals("")) {
        // Appears fourth in the description.
        systemComponent = value;
      }
      else {
        Format messageFormat = new MessageFormat(resources.getString("g"));
        StringBuffer elementBuffer = new StringBuffer();
        elementBuffer.append(xmlElement.getTagName());
        String nodeId = id;
        if (nodeId != null && !nodeId.equals("")) {
          elementBuffer.append(" ").append("id").append("=").append("\"").
              append(nodeId).append("\"");
        }
        Object arguments[] = {
          elementBuffer.toString(), name, ""
        };
        String text = messageFormat.format(arguments);
        reportErrorWithAttribute(
            3, 0, text, xmlElement, name);
      }
      return true;
    }
    else if ("systemCPU".equals(name)) {
      if (value != null && !value.equals("")) {
        // Appears fifth in the description.
        systemCPU = value;
      }
      else {
        Format messageFormat = new MessageFormat(resources.getString("g"));
        StringBuffer elementBuffer = new StringBuffer();
        elementBuffer.append(xmlElement.getTagName());
        String nodeId = id;
        if (nodeId != null && !nodeId.equals("")) {
          elementBuffer.append(" ").append("id").append("=").append("\"").
              append(nodeId).append("\"");
        }
        Object arguments[] = {
          elementBuffer.toString(), name, ""
        };
        String text = messageFormat.format(arguments);
        reportErrorWithAttribute(
            3, 0, text, xmlElement, name);
      }
      return true;
    }
    else if ("systemLanguage".equals(name)) {
      if (value != null && !value.equals("")) {
        // Appears sixth in the description.
        systemLanguage = value;
      }
      else {
        Format messageFormat = new MessageFormat(resources.getString("g"));
        StringBuffer elementBuffer = new StringBuffer();
        elementBuffer.append(xmlElement.getTagName());
        String nodeId = id;
        if (nodeId != null && !nodeId.equals("")) {
          elementBuffer.append(" ").append("id").append("=").append("\"").
              append(nodeId).append("\"");
        }
        Object arguments[] = {
          elementBuffer.toString(), name, ""
        };
        String text = messageFormat.format(arguments);
        reportErrorWithAttribute(
            3, 0, text, xmlElement, name);
      }
      return true;
    }
    else if ("systemOperatingSystem".equals(name)) {
      if (value != null && !value.equals("")) {
        // Appears seventh in the description.
        systemOperatingSystem = value;
      }
      else {
        Format messageFormat = new MessageFormat(resources.getString("g"));
        StringBuffer elementBuffer = new StringBuffer();
        elementBuffer.append(xmlElement.getTagName());
        String nodeId = id;
        if (nodeId != null && !nodeId.equals("")) {
          elementBuffer.append(" ").append("id").append("=").append("\"").
              append(nodeId).append("\"");
        }
        Object arguments[] = {
          elementBuffer.toString(), name, ""
        };
        String text = messageFormat.format(arguments);
        reportErrorWithAttribute(
            3, 0, text, xmlElement, name);
      }
      return true;
    }
    else if ("systemOverdubOrSubtitle".equals(name)) {
      if (value != null && !value.equals("")) {
        // Appears eighth in the description.
        systemOverdubOrSubtitle = value;
      }
      else {
        Format messageFormat = new MessageFormat(resources.getString("g"));
        StringBuffer elementBuffer = new StringBuffer();
        elementBuffer.append(xmlElement.getTagName());
        String nodeId = id;
        if (nodeId != null && !nodeId.equals("")) {
          elementBuffer.append(" ").append("id").append("=").append("\"").
              append(nodeId).append("\"");
        }
        Object arguments[] = {
          elementBuffer.toString(), name, ""
        };
        String text = messageFormat.format(arguments);
        reportErrorWithAttribute(
            3, 0, text, xmlElement, name);
      }
      return true;
    }
    else if ("systemRequired".equals(name)) {
      if (value != null && !value.equals("")) {
        // Appears ninth in the description.
        systemRequired = value;
      }
      else {
        Format messageFormat = new MessageFormat(resources.getString("g"));
        StringBuffer elementBuffer = new StringBuffer();
        elementBuffer.append(xmlElement.getTagName());
        String nodeId = id;
        if (nodeId != null && !nodeId.equals("")) {
          elementBuffer.append(" ").append("id").append("=").append("\"").
              append(nodeId).append("\"");
        }
        Object arguments[] = {
          elementBuffer.toString(), name, ""
        };
        String text = messageFormat.format(arguments);
        reportErrorWithAttribute(
            3, 0, text, xmlElement, name);
      }
      return true;
    }
    else if ("systemScreenDepth".equals(name)) {
      if (value != null && !value.equals("")) {
        // Appears tenth in the description.
        systemScreenDepth = value;
      }
      else {
        Format messageFormat = new MessageFormat(resources.getString("g"));
        StringBuffer elementBuffer = new StringBuffer();
        elementBuffer.append(xmlElement.getTagName());
        String nodeId = id;
        if (nodeId != null && !nodeId.equals("")) {
          elementBuffer.append(" ").append("id").append("=").append("\"").
              append(nodeId).append("\"");
        }
        Object arguments[] = {
          elementBuffer.toString(), name, ""
        };
        String text = messageFormat.format(arguments);
        reportErrorWithAttribute(
            3, 0, text, xmlElement, name);
      }
      return true;
    }
    else if ("systemScreenSize".equals(name)) {
      if (value != null && !value.equals("")) {
        // Appears last in the description, and is the only entry written without a trailing
        // separator.
        systemScreenSize = value;
      }
      else {
        Format messageFormat = new MessageFormat(resources.getString("g"));
        StringBuffer elementBuffer = new StringBuffer();
        elementBuffer.append(xmlElement.getTagName());
        String nodeId = id;
        if (nodeId != null && !nodeId.equals("")) {
          elementBuffer.append(" ").append("id").append("=").append("\"").
              append(nodeId).append("\"");
        }
        Object arguments[] = {
          elementBuffer.toString(), name, ""
        };
        String text = messageFormat.format(arguments);
        reportErrorWithAttribute(
            3, 0, text, xmlElement, name);
      }
      return true;
    }
    // Reached only for names that none of the twelve branches matched.
    return accepted;
  }

  /**
   * Builds the description by appending name=value| for each non-empty system field in a fixed
   * order. customTest is not included.
   */
  public String getDescription() {
    StringBuffer buffer = new StringBuffer();
    // The fields are never null, because they start as "" and only take non-empty values, so only
    // the empty test decides whether an entry appears.
    if (!systemAudioDesc.equals("") && systemAudioDesc != null) {
      buffer.append(
        new StringBuffer().append("systemAudioDesc=").append(
            systemAudioDesc).append("|").toString());
    }
    if (!systemBitrate.equals("") && systemBitrate != null) {
      buffer.append(
        new StringBuffer().append("systemBitrate=").append(
            systemBitrate).append("|").toString());
    }
    if (!systemCaptions.equals("") && systemCaptions != null) {
      buffer.append(
        new StringBuffer().append("systemCaptions=").append(
            systemCaptions).append("|").toString());
    }
    if (!systemComponent.equals("") && systemComponent != null) {
      buffer.append(
        new StringBuffer().append("systemComponent=").append(
            systemComponent).append("|").toString());
    }
    if (!systemCPU.equals("") && systemCPU != null) {
      buffer.append(
        new StringBuffer().append("systemCPU=").append(
            systemCPU).append("|").toString());
    }
    if (!systemLanguage.equals("") && systemLanguage != null) {
      buffer.append(
        new StringBuffer().append("systemLanguage=").append(
            systemLanguage).append("|").toString());
    }
    if (!systemOperatingSystem.equals("") && systemOperatingSystem != null) {
      buffer.append(
        new StringBuffer().append("systemOperatingSystem=").append(
            systemOperatingSystem).append("|").toString());
    }
    if (!systemOverdubOrSubtitle.equals("") && systemOverdubOrSubtitle != null) {
      buffer.append(
        new StringBuffer().append("systemOverdubOrSubtitle=").append(
            systemOverdubOrSubtitle).append("|").toString());
    }
    if (!systemRequired.equals("") && systemRequired != null) {
      buffer.append(
        new StringBuffer().append("systemRequired=").append(
            systemRequired).append("|").toString());
    }
    if (!systemScreenDepth.equals("") && systemScreenDepth != null) {
      buffer.append(
        new StringBuffer().append("systemScreenDepth=").append(
            systemScreenDepth).append("|").toString());
    }
    // Example: with only systemCPU=x86 and systemLanguage=en set, the result is
    // systemCPU=x86|systemLanguage=en|. Adding systemScreenSize=640X480 makes it
    // systemCPU=x86|systemLanguage=en|systemScreenSize=640X480, with no closing pipe.
    if (!systemScreenSize.equals("") && systemScreenSize != null) {
      buffer.append(
        new StringBuffer().append("systemScreenSize=").append(
            systemScreenSize).toString());
    }
    // Returns "" when no system field was set.
    return buffer.toString();
  }

}
