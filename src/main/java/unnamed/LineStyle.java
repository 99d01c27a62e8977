/*
 * Describes a line style definition with a color, a width and a dash style, served through the
 * AttributeAccess lookups and named once per parent element. setAttribute parses color and style,
 * storing them in formatted form or reporting a localized error. Width is stored as written and
 * interpreted only by getScale. getAttributeDefault prefers stored values over the table defaults.
 */
package unnamed;

import java.awt.Color;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class LineStyle extends DefsElement
    implements AttributeAccess {
  /**
   * Maps each parent ElasId to the name getLineName generated for it; Hashtable rejects a null
   * parent.
   */
  private Hashtable colorNames = new Hashtable(89);
  /**
   * Kept as the raw attribute text; getScale parses it on demand.
   */
  public String width = null;
  private ResourceBundle resources;
  public String colorValue = null;
  public String styleValue = null;
  /**
   * Parallel arrays read by the same index, so their lengths and order must stay in step.
   */
  private String[] attributeNames = { "color", "width", "style" };

  private int[] attributeKinds = { 2, 3, 5 };

  private String[] setterNames = { "lineColor", "width", "lineStyle" };

  private int[] setterKinds = { 2, 3, 5 };

  /**
   * Used only when the matching stored field is null.
   */
  private String[] defaultValues = { "0.0 0.0 0.0", "1.0", "0" };

  /**
   * For style, when both kinds are 5 the value is parsed as a dash style and its number returned
   * as text, or "" if it does not parse. When both kinds are 11 it is reformatted as a font style.
   * Every other case returns the value only when the kinds match.
   */
  public String checkValue(String name, String value, int kind, int required) {
    if (value == null) {
      return "";
    }
    else if ("style".equals(name)) {
      // the style is converted when both kinds agree on its form
      if (kind == 5 && required == 5) {
        Integer styleValue = ParseUtil.parseDashStyle(value);
        if (styleValue != null) {
          return styleValue.toString();
        }
        else {
          return "";
        }
      }
      else if (kind == 11 && required == 11) {
        return AttributeFormatter.formatFontStyle(
            ParseUtil.parseFontStyle(value));
      }
    }
    if (kind == required) {
      return value;
    }
    else {
      return "";
    }
  }

  public LineStyle() {
    Locale defaultLocale = Locale.getDefault();
    resources = ResourceBundle.getBundle(
        "alrofen.resources.AlroFenRes", defaultLocale);
  }

  public int getAttributeCode(String name) {
    for (int i = 0; i < attributeNames.length; i++) {
      if (attributeNames[i].equals(name)) {
        return setterKinds[i];
      }
    }
    return 0;
  }

  public String getAttributeDefault(String name) {
    if ("color".equals(name) && colorValue != null) {
      return colorValue;
    }
    else if ("width".equals(name) && width != null) {
      return width;
    }
    else if ("style".equals(name) && styleValue != null) {
      return styleValue;
    }

    for (int i = 0; i < attributeNames.length; i++) {
      if (attributeNames[i].equals(name)) {
        return defaultValues[i];
      }
    }
    return null;
  }

  public int getAttributeType(String name) {
    for (int i = 0; i < attributeNames.length; i++) {
      if (attributeNames[i].equals(name)) {
        return attributeKinds[i];
      }
    }
    return 0;
  }

  public String getAttributeAltName(String name) {
    for (int i = 0; i < attributeNames.length; i++) {
      if (attributeNames[i].equals(name)) {
        return setterNames[i];
      }
    }
    return null;
  }

  /**
   * Returns the default scale when no width was set, the width itself when it parses as a
   * non-negative number, and 0 otherwise. Examples: "2.5" gives 2.5, "-1" gives 0 and "thick"
   * gives 0.
   */
  public double getScale() {
    double scale;
    if (width == null) {
      scale = ScaledElement.getDefaultScale();
    }
    else {
      try {
        // The Double constructor throws NumberFormatException on unparsable text, which the catch
        // below turns into 0.
        Double scaleValue = new Double(width);
        if (scaleValue.doubleValue() >= 0) {
          scale = scaleValue.doubleValue();
        }
        else {
          scale = 0;
        }
      }
      catch (Exception e) {
        scale = 0;
      }
    }
    return scale;
  }

  public String getAttributeLabel(String name) {
    return getDefsId();
  }

  /**
   * Both lookups ignore the attribute name and return the per-parent line name.
   */
  public String getIdForName(String name, ElasId parent) {
    return getLineName(parent);
  }

  public String getId(ElasId parent) {
    return getLineName(parent);
  }

  /**
   * The first call for a parent generates an id of type 45 and appends "_" plus this element's id
   * when it has one. Later calls return the cached name.
   */
  public String getLineName(ElasId parent) {
    String definitionName = (String) colorNames.get(parent);
    if (definitionName == null) {
      definitionName = IdManager.nextIdOfType(45);
      String nodeId = id;
      if (nodeId != null && !nodeId.equals("")) {
        definitionName = new StringBuffer().append(definitionName).append(
            "_").append(nodeId).toString();
      }
      colorNames.put(parent, definitionName);
    }
    return definitionName;
  }

  public boolean setAttribute(String name, String value) {
    boolean accepted = super.setAttribute(name, value);
    if ("color".equals(name)) {
      // An unparsable color keeps the earlier colorValue and reports an error whose arguments are
      // the element description, the attribute name and the rejected value.
      Color lineColor = ParseUtil.parseColor(value);
      if (lineColor != null) {
        colorValue = AttributeFormatter.formatColor(lineColor);
      }
      else {
        Format messageFormat = new MessageFormat(resources.getString("g"));
        StringBuffer elementBuffer = new StringBuffer();
        elementBuffer.append(xmlElement.getTagName());
        String nodeId = id;
        if (nodeId != null && !nodeId.equals("")) {
          // Unlike the quoted form elsewhere, the id is appended bare; for example, a tag path
          // with id p1 gives path id=p1.
          elementBuffer.append(" id=").append(nodeId);
        }
        Object arguments[] = {
          elementBuffer.toString(), name, value
        };
        String text = messageFormat.format(arguments);
        reportErrorWithAttribute(
            3, 0, text, xmlElement, name);
      }
      // Returns true even when the color was rejected.
      return true;
    }
    else if ("width".equals(name)) {
      // Not checked here; a bad width shows up only as a scale of 0.
      width = value;
      return true;
    }
    else if ("style".equals(name)) {
      // This local shadows the field, which is why the store below uses this.styleValue.
      Integer styleValue = ParseUtil.parseDashStyle(value);
      if (styleValue != null) {
        this.styleValue = styleValue.toString();
      }
      else {
        Format messageFormat = new MessageFormat(resources.getString("g"));
        StringBuffer elementBuffer = new StringBuffer();
        elementBuffer.append(xmlElement.getTagName());
        String nodeId = id;
        if (nodeId != null && !nodeId.equals("")) {
          elementBuffer.append(" id=").append(nodeId);
        }

        Object arguments[] = {
          elementBuffer.toString(), name, value
        };
        String text = messageFormat.format(arguments);
        reportErrorWithAttribute(
            3, 0, text, xmlElement, name);
      }
      return true;
    }
    return accepted;
  }

}
