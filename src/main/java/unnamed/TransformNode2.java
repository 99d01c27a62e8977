/*
 * Parses the geometry, visibility and order attributes of a transformation element into normalised
 * strings and answers attribute queries through parallel tables indexed by attribute name.
 * setAttribute turns pairs and angles into formatted text and turns visibility into the choice "0"
 * or "-1". getAttributeDefault returns the parsed value or the table default. getIdForName names
 * the enclosing media element's Switch or Transform2D. checkValue converts a value between a
 * requested and a correct type code. validateAttributes rejects the element unless its parent is
 * an ExternalBase.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The XMT-O transformation element: the translation, rotation, scale, visibility and order of the
 * media element it is nested in, written onto that element's Transform2D and Switch.
 */
public class TransformNode2 extends BaseElement implements AttributeAccess, ParameterHolder
{
  public String center = null;
  public String scale = null;
  public String scaleOrientation = null;
  public String translation = null;
  public String rotationAngle = null;
  public String whichChoice = null;
  private String order = null;

  /**
   * The five tables share indexes, so entry i of each describes attributeNames[i]. Rotation maps
   * to rotationAngle and visibility to whichChoice, and adding an attribute means extending every
   * table at the same position.
   */
  private String[] attributeNames = { "center", "scale", "translation", "scaleOrientation", "rotation", "visibility" };
  private int[] attributeTypes = { 4, 4, 4, 13, 13, 1 };
  private String[] xmtaNames = { "center", "scale", "translation", "scaleOrientation", "rotationAngle", "whichChoice" };
  private int[] xmtaTypes = { 4, 4, 4, 3, 3, 5 };
  private String[] defaultValues = { "0.0 0.0", "1.0 1.0", "0.0 0.0", "0.0", "0.0", "0" };

  private ResourceBundle resources = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());
  private ResourceBundle transformationResources = ResourceBundle.getBundle("alrofen.resources.TransformationRes", Locale.getDefault());

  /** @return the value of the order attribute, the position of the media in its group */
  public String getValue()
  {
    return order;
  }

  private int indexOf(String name)
  {
    for (int i = 0; i < attributeNames.length; i++)
    {
      if (attributeNames[i].equals(name))
        return i;
    }
    return -1;
  }

  public String checkValue(String name, String value, int requestedType, int correctType)
  {
    if (value == null)
      return "";
    // Example: visibility "false" requested as type 1 against type 5 gives "-1". Any other text
    // gives "0".
    if ("visibility".equals(name) && requestedType == 1 && correctType == 5)
      return value.equals("false") ? "-1" : "0";
    // Angles are parsed again and reformatted, and a parse failure yields the empty string.
    if (("rotation".equals(name) || "scaleOrientation".equals(name)) && requestedType == 13 && correctType == 3)
    {
      try
      {
        return new SFAngleValue(new SFAngle(value)).toString();
      }
      catch (Exception e)
      {
        return "";
      }
    }
    // Any other pair of differing type codes yields the empty string instead of the value.
    return requestedType == correctType ? value : "";
  }

  public int getAttributeCode(String name)
  {
    int i = indexOf(name);
    // Unknown names get type code 0, and the lookups below return null for them.
    return i < 0 ? 0 : xmtaTypes[i];
  }

  public int getAttributeType(String name)
  {
    int i = indexOf(name);
    return i < 0 ? 0 : attributeTypes[i];
  }

  public String getAttributeDefault(String name)
  {
    // This array must follow the order of attributeNames, because one index picks both the value
    // and its default. Example: scale never set gives "1.0 1.0".
    String[] values = { center, scale, translation, scaleOrientation, rotationAngle, whichChoice };
    int i = indexOf(name);
    if (i < 0)
      return null;
    return values[i] != null ? values[i] : defaultValues[i];
  }

  public String getAttributeAltName(String name)
  {
    int i = indexOf(name);
    return i < 0 ? null : xmtaNames[i];
  }

  public String getAttributeLabel(String name)
  {
    return "";
  }

  /** the media element's Switch for the visibility, its Transform2D for the rest */
  public String getIdForName(String name, ElasId elasId)
  {
    // Returns the empty id when the element is not nested in a media element.
    if (!(parent instanceof ExternalBase))
      return "";
    ExternalBase media = (ExternalBase) parent;
    return "visibility".equals(name) ? media.getSwitchId(elasId) : media.getTransform2DId(elasId);
  }

  private void reportValue(String name, String value)
  {
    StringBuffer element = new StringBuffer(xmlElement.getTagName());
    if (id != null && !id.equals(""))
      element.append(" ").append("id").append("=\"").append(id).append("\"");
    String text = new MessageFormat(resources.getString("g")).format(new Object[] { element.toString(), name, value });
    reportErrorWithAttribute(2, 0, text, xmlElement, name);
  }

  /**
   * When the text is not two floats, the error is reported and null is returned, so a bad value
   * clears the field it is assigned to.
   */
  private String pair(String name, String value)
  {
    Vector v = ParseUtil.parseFloatPair(value);
    if (v == null)
    {
      reportValue(name, value);
      return null;
    }
    return AttributeFormatter.formatPair(((Float) v.elementAt(0)).floatValue(), ((Float) v.elementAt(1)).floatValue());
  }

  /**
   * Failure is detected through getErrors rather than an exception. As with pair, a bad value
   * reports an error and clears the field.
   */
  private String angle(String name, String value)
  {
    SFAngle a = new SFAngle(value);
    if (a.getErrors() != null)
    {
      reportValue(name, value);
      return null;
    }
    return new SFAngleValue(a).toString();
  }

  public boolean setAttribute(String name, String value)
  {
    boolean result = super.setAttribute(name, value);
    if ("center".equals(name))
      center = pair(name, value);
    else if ("scale".equals(name))
      scale = pair(name, value);
    else if ("translation".equals(name))
      translation = pair(name, value);
    else if ("scaleOrientation".equals(name))
      scaleOrientation = angle(name, value);
    else if ("rotation".equals(name))
      rotationAngle = angle(name, value);
    else if ("visibility".equals(name))
    {
      // Any text other than exactly true or false is reported and leaves whichChoice unchanged.
      if (value.equals("true") || value.equals("false"))
        whichChoice = value.equals("true") ? "0" : "-1";
      else
        reportValue(name, value);
    }
    else if ("order".equals(name))
    {
      Integer i = ParseUtil.parseInteger(value);
      if (i != null)
        order = i.toString();
      else
        reportValue(name, value);
    }
    else
      return result;
    // Every name handled above returns true, even after an error. Only unknown names pass on the
    // superclass result.
    return true;
  }

  /** a transformation belongs to a media element */
  public boolean validateAttributes()
  {
    // The parent is checked before the superclass, so a misplaced element is reported and detached
    // without running the inherited validation.
    if (!(parent instanceof ExternalBase))
    {
      reportError(3, 0, transformationResources.getString("a"), xmlElement);
      detach();
      return false;
    }
    return super.validateAttributes();
  }
}
