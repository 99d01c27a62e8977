/*
 * Checks and records the src attribute of a media element and hands out generated ids for it.
 * setAttribute resolves src against the directory of the file being parsed. It keeps src only if a
 * DecoderConfig built from the resolved path reports a nonzero size, and otherwise reports an
 * error and detaches the element. validateAttributes rejects an element that ends with no src.
 * Object descriptor and ES ids are created lazily for each context and cached, so repeated calls
 * with one context return the same string.
 */
package unnamed;

import java.io.File;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * An xmediaChildren element that refers to an external source file (the texture): its src, the
 * path that src resolves to, and the object descriptor and ES ids that each timing instance of it
 * is mapped to.
 */
public abstract class TextureElement extends ScaledElement
{
  /**
   * Stands in as the cache key for the no-context calls, because Hashtable rejects null keys.
   */
  private static final Object NO_CONTEXT = new Object();

  private String source = null;
  private String canonicalPath = null;
  private Hashtable objectDescriptorIds = new Hashtable(89);
  private Hashtable esIds = new Hashtable(89);
  private ResourceBundle messages =
      ResourceBundle.getBundle("alrofen.resources.ExternalElementRes", Locale.getDefault());

  public String getSource()
  {
    return source;
  }

  public String getCanonicalPath()
  {
    return canonicalPath;
  }

  public String getObjectDescriptorId()
  {
    return getObjectDescriptorId(null);
  }

  public String getObjectDescriptorId(ElasId context)
  {
    return idFor(objectDescriptorIds, context, 4);
  }

  public String getEsId()
  {
    return getEsId(null);
  }

  public String getEsId(ElasId context)
  {
    return idFor(esIds, context, 3);
  }

  /**
   * Example: if IdManager gives X and the element id is "logo", the first call stores and returns
   * X_logo. Later calls with the same context return that stored string without drawing a new id.
   */
  private String idFor(Hashtable cache, ElasId context, int type)
  {
    Object key = context == null ? NO_CONTEXT : context;
    String value = (String) cache.get(key);
    if (value == null)
    {
      value = IdManager.nextIdOfType(type);
      if (id != null && !id.equals(""))
        value += "_" + id;
      cache.put(key, value);
    }
    return value;
  }

  public boolean setAttribute(String name, String value)
  {
    boolean handled = super.setAttribute(name, value);
    if (!"src".equals(name))
      return handled;
    String prefix = FileUtils.getDirectoryPrefix(eventDispatcher.fileName);
    File file = new File(prefix, value);
    String resolved = value;
    // If the file does not exist or canonicalising throws, resolved stays the raw attribute text.
    try
    {
      if (file.exists())
        resolved = file.getCanonicalPath();
    }
    catch (Exception e)
    {
    }
    // A zero size counts as an unusable source: the error names the element and the value, the
    // element is detached, and source and canonicalPath keep their earlier values.
    if (new DecoderConfig(resolved).getSize() != 0)
    {
      source = value;
      canonicalPath = resolved;
    }
    else
    {
      Format format = new MessageFormat(messages.getString("c"));
      reportErrorWithAttribute(3, 0, format.format(new Object[] { elementName(), value }), xmlElement, name);
      detach();
    }
    // Returns true whether the value was kept or rejected, so the caller treats src as handled.
    return true;
  }

  public boolean validateAttributes()
  {
    boolean valid = super.validateAttributes();
    if (valid && (source == null || source.equals("")))
    {
      Format format = new MessageFormat(messages.getString("a"));
      reportError(3, 0, format.format(new Object[] { elementName() }), xmlElement);
      detach();
      return false;
    }
    return valid;
  }

  private String elementName()
  {
    StringBuffer buffer = new StringBuffer(xmlElement.getTagName());
    if (id != null && !id.equals(""))
      buffer.append(" id=\"").append(id).append("\"");
    return buffer.toString();
  }
}
