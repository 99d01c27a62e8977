/*
 * Parses and checks the width, height and backgroundColor attributes of a layout element and
 * exposes the size as a Point2 plus a lazily made DEF for its background. setAttribute stores
 * width and height as normalised non-negative integer text and the colour in formatted form, and
 * reports any value it cannot parse under its attribute name. validateAttributes then requires
 * width and height to be given together and drops both otherwise. getBounds reads the stored
 * strings, so it gives the parsed size only after the attributes are set.
 */
package unnamed;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The XMT-O topLayout element: the pixel size of the scene and its background colour. Regions
 * without a size of their own take its size.
 */
public class TopLayoutElement extends BaseElement implements BoundsProvider
{
  public String width = null;
  public String height = null;
  public String backColor = null;
  private String backgroundId = null;

  private ResourceBundle resources = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());
  private ResourceBundle topLayoutResources = ResourceBundle.getBundle("alrofen.resources.TopLayoutRes", Locale.getDefault());

  /** @return the DEF of the Background2D of the background colour */
  public String generateId()
  {
    // Created on the first call and reused afterwards, so the background keeps a single DEF.
    if (backgroundId == null)
    {
      backgroundId = IdManager.nextIdOfType(24);
      if (id != null && !id.equals(""))
        backgroundId = backgroundId + "_" + id;
    }
    return backgroundId;
  }

  /** @return width and height, -1 for each that is not given */
  public Point2 getBounds()
  {
    // Example: width "320" with no height gives (320.0, -1.0). The text that setAttribute stores
    // is integer text, so parseDouble accepts it.
    return new Point2(width == null ? -1.0 : Double.parseDouble(width), height == null ? -1.0 : Double.parseDouble(height));
  }

  private void reportValue(String name, String value)
  {
    StringBuffer element = new StringBuffer(xmlElement.getTagName());
    if (id != null && !id.equals(""))
      element.append(" ").append("id").append("=\"").append(id).append("\"");
    String text = new MessageFormat(resources.getString("g")).format(new Object[] { element.toString(), name, value });
    reportErrorWithAttribute(2, 0, text, xmlElement, name);
  }

  public boolean setAttribute(String name, String value)
  {
    boolean result = super.setAttribute(name, value);
    if ("width".equals(name) || "height".equals(name))
    {
      Integer size = ParseUtil.parseInteger(value);
      // A negative or unparsable size is reported and leaves any earlier value in place.
      if (size != null && size.intValue() >= 0)
      {
        if ("width".equals(name))
          width = size.toString();
        else
          height = size.toString();
      }
      else
        reportValue(name, value);
      // The attribute counts as handled even when it was rejected, so the superclass result is not
      // passed on.
      return true;
    }
    else if ("backgroundColor".equals(name))
    {
      Color color = ParseUtil.parseColor(value);
      if (color != null)
        backColor = AttributeFormatter.formatColor(color);
      else
        reportValue(name, value);
      return true;
    }
    return result;
  }

  /** width and height are given both or neither */
  public boolean validateAttributes()
  {
    boolean valid = super.validateAttributes();
    if (valid && (width == null) != (height == null))
    {
      // The names are ordered given-then-missing for the message, and the error points at the
      // missing one. Example: width alone yields width, height, and the error is marked on height.
      Object[] names = width != null ? new Object[] { "width", "height" } : new Object[] { "height", "width" };
      String text = new MessageFormat(topLayoutResources.getString("a")).format(names);
      reportErrorWithAttribute(2, 0, text, xmlElement, (String) names[1]);
      width = null;
      height = null;
    }
    return valid;
  }
}
