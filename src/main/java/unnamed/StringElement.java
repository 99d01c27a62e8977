package unnamed;

import java.util.Hashtable;

/**
 * The XMT-O string element: lines of text, mapped to a Text node whose look its fontStyle child
 * gives.
 */
public class StringElement extends InternalElement implements AttributeAccess
{
  /** the textLines attribute: the lines, each in quotes */
  public String text = null;
  private Hashtable ids = new Hashtable(89);

  /** @return the DEF of the Text node of one timing instance */
  public String getId(ElasId elasId)
  {
    String result = (String) ids.get(elasId);
    if (result == null)
    {
      result = IdManager.nextIdOfType(18);
      if (id != null && !id.equals(""))
        result = result + "_" + id;
      ids.put(elasId, result);
    }
    return result;
  }

  public String checkValue(String name, String value, int requestedType, int correctType)
  {
    if (value == null)
      return "";
    return requestedType == correctType ? value : "";
  }

  public int getAttributeCode(String name)
  {
    return "textLines".equals(name) ? 12 : 0;
  }

  public int getAttributeType(String name)
  {
    return getAttributeCode(name);
  }

  public String getAttributeDefault(String name)
  {
    return "textLines".equals(name) ? (text != null ? text : "") : null;
  }

  public String getAttributeAltName(String name)
  {
    return "textLines".equals(name) ? "string" : null;
  }

  public String getAttributeLabel(String name)
  {
    return "";
  }

  public String getIdForName(String name, ElasId elasId)
  {
    return getId(elasId);
  }

  public boolean setAttribute(String name, String value)
  {
    boolean result = super.setAttribute(name, value);
    if ("textLines".equals(name))
    {
      text = value;
      return true;
    }
    return result;
  }
}
