/*
 * Reads the color, transparency and filled attributes of an XMT-O material, checks each value and
 * keeps it as text, and answers the attribute queries that map them to the XMT-A emissiveColor,
 * transparency and filled fields. A bad value is reported through the resource bundle's message
 * and not stored, so the default or earlier value stands. Each timing instance gets its own
 * generated DEF, cached per ElasId. validateAttributes detaches a material that is neither inside
 * an ExternalBase nor a defs object.
 */
package unnamed;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The XMT-O material element: the colour, transparency and filling of the media element it is
 * nested in (or of a defs entry), mapped to a Material2D node.
 */
public class MaterialNode2 extends DefsElement implements AttributeAccess
{
  public String emissiveColor = null;
  public String filled = null;
  public String transparency = null;

  /**
   * Maps each ElasId to the DEF made for it, so repeated calls for one instance give the same
   * name.
   */
  private Hashtable materialNames = new Hashtable(89);
  /**
   * These four arrays are parallel, indexed through indexOf: the XMT-O name, its XMT-A name, its
   * type code and its default.
   */
  private String[] attributeNames = { "color", "transparency", "filled" };
  private String[] xmtaNames = { "emissiveColor", "transparency", "filled" };
  private int[] attributeTypes = { 2, 3, 1 };
  private String[] defaultValues = { "0.8 0.8 0.8", "0.0", "false" };

  private ResourceBundle resources = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());
  private ResourceBundle materialResources = ResourceBundle.getBundle("alrofen.resources.MaterialRes", Locale.getDefault());

  /** @return the DEF of the Material2D of one timing instance */
  public String getId(ElasId elasId)
  {
    String result = (String) materialNames.get(elasId);
    if (result == null)
    {
      // A new DEF comes from IdManager.nextIdOfType(9); with an id of red it gains the suffix
      // _red.
      result = IdManager.nextIdOfType(9);
      if (id != null && !id.equals(""))
        result = result + "_" + id;
      materialNames.put(elasId, result);
    }
    return result;
  }

  public String checkValue(String name, String value, int requestedType, int correctType)
  {
    if (value == null)
      return "";
    // Null gives an empty string, and so does any value whose requested type differs from the
    // correct one; the name is not consulted.
    return requestedType == correctType ? value : "";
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

  public int getAttributeCode(String name)
  {
    int i = indexOf(name);
    // Unknown names give 0; color gives 2, transparency 3 and filled 1.
    return i < 0 ? 0 : attributeTypes[i];
  }

  public int getAttributeType(String name)
  {
    return getAttributeCode(name);
  }

  public String getAttributeDefault(String name)
  {
    // Values accepted by setAttribute take the place of the defaults, so once color is set its
    // default reads back the formatted colour.
    if ("color".equals(name) && emissiveColor != null)
      return emissiveColor;
    if ("transparency".equals(name) && transparency != null)
      return transparency;
    if ("filled".equals(name) && filled != null)
      return filled;
    int i = indexOf(name);
    return i < 0 ? null : defaultValues[i];
  }

  public String getAttributeAltName(String name)
  {
    int i = indexOf(name);
    return i < 0 ? null : xmtaNames[i];
  }

  public String getAttributeLabel(String name)
  {
    return getDefsId();
  }

  public String getIdForName(String name, ElasId elasId)
  {
    return getId(elasId);
  }

  private void reportValue(String name, String value)
  {
    StringBuffer element = new StringBuffer(xmlElement.getTagName());
    if (id != null && !id.equals(""))
      element.append(" ").append("id").append("=\"").append(id).append("\"");
    // The message pattern receives the tag with its id, the attribute name and the rejected value,
    // in that order.
    String text = new MessageFormat(resources.getString("g")).format(new Object[] { element.toString(), name, value });
    reportErrorWithAttribute(2, 0, text, xmlElement, name);
  }

  public boolean setAttribute(String name, String value)
  {
    // The superclass sees every attribute first; the three material attributes then return true
    // whatever it answered, even when their value is rejected.
    boolean result = super.setAttribute(name, value);
    if ("color".equals(name))
    {
      Color color = ParseUtil.parseColor(value);
      if (color != null)
        emissiveColor = AttributeFormatter.formatColor(color);
      else
        reportValue(name, value);
      return true;
    }
    else if ("transparency".equals(name))
    {
      Float f = ParseUtil.parseFloat(value);
      // The value must parse and lie in 0 to 1 inclusive: 0.5 is kept, while 1.5 or non-numeric
      // text is reported and leaves the previous value in place.
      if (f != null && f.floatValue() >= 0 && f.floatValue() <= 1)
        transparency = f.toString();
      else
        reportValue(name, value);
      return true;
    }
    else if ("filled".equals(name))
    {
      // Only the exact lowercase words true and false are kept.
      if (value.equals("true") || value.equals("false"))
        filled = value;
      else
        reportValue(name, value);
      return true;
    }
    return result;
  }

  /** a material belongs to a media element or to the defs */
  public boolean validateAttributes()
  {
    // The element is detached and false returned, so the superclass checks are skipped.
    if (!(parent instanceof ExternalBase) && !isDefsObject())
    {
      reportError(3, 0, materialResources.getString("a"), xmlElement);
      detach();
      return false;
    }
    return super.validateAttributes();
  }
}
