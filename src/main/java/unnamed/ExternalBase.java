package unnamed;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Base of the XMT-O media elements (img, video, audio, string, rectangle, circle, ...): the region
 * they are placed in, the ids of the XMT-A nodes that each timing instance of the media is mapped
 * to, and the scene graph entry that transitions act on. The customTest and system test
 * attributes come from ConditionalElement.
 */
public abstract class ExternalBase extends ConditionalElement
    implements AttributeHolder, RegionHolder
{
  private String region = null;

  private Hashtable deleteNodeIds = new Hashtable(89);
  private Hashtable switchIds = new Hashtable(89);
  private Hashtable transform2DIds = new Hashtable(89);
  private Hashtable touchSensorIds = new Hashtable(89);
  private Hashtable formatIds = new Hashtable(89);
  private Hashtable labelIds = new Hashtable(89);
  private Hashtable eventGroupIds = new Hashtable(89);
  private Hashtable transformIds = new Hashtable(89);
  private Hashtable conditionalIds = new Hashtable(89);
  private Hashtable eventConditionIds = new Hashtable(89);
  private Hashtable deleteConditionIds = new Hashtable(89);
  private Hashtable timeSensorIds = new Hashtable(89);
  private Hashtable entries = new Hashtable(89);

  private ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

  /** id of the type's next node, with the element's own id appended, the same for one key */
  private String idFor(Hashtable cache, int type, ElasId elasId)
  {
    String result = (String) cache.get(elasId);
    if (result == null)
    {
      result = IdManager.nextIdOfType(type);
      if (id != null && !id.equals(""))
        result = result + "_" + id;
      cache.put(elasId, result);
    }
    return result;
  }

  /** OrderedGroup that holds the media and is deleted at its end */
  public String getDeleteNodeId(ElasId elasId)
  {
    return idFor(deleteNodeIds, 22, elasId);
  }

  public String getSwitchId(ElasId elasId)
  {
    return idFor(switchIds, IdManager.SWITCH_Id, elasId);
  }

  public String getTransform2DId(ElasId elasId)
  {
    return idFor(transform2DIds, IdManager.TRANSFORM2D_Id, elasId);
  }

  public String getTouchSensorId(ElasId elasId)
  {
    return idFor(touchSensorIds, IdManager.TOUCHSENSOR_Id, elasId);
  }

  /** the Switch that transitions act on */
  public String getFormat(ElasId elasId)
  {
    return idFor(formatIds, IdManager.SWITCH_Id, elasId);
  }

  /** the OrderedGroup of the media content */
  public String getLabel(ElasId elasId)
  {
    return idFor(labelIds, 22, elasId);
  }

  /** the OrderedGroup into which the media is inserted on its begin event */
  public String getEventGroupId(ElasId elasId)
  {
    return idFor(eventGroupIds, 22, elasId);
  }

  /** the TemporalTransform of a flexible media element */
  public String getTransformId(ElasId elasId)
  {
    return idFor(transformIds, 55, elasId);
  }

  public String getConditionalId(ElasId elasId)
  {
    return idFor(conditionalIds, IdManager.CONDITIONAL_DELETE_Id, elasId);
  }

  public String getEventConditionId(ElasId elasId)
  {
    return idFor(eventConditionIds, IdManager.CONDITIONAL_INSERT_Id, elasId);
  }

  public String getDeleteConditionId(ElasId elasId)
  {
    return idFor(deleteConditionIds, IdManager.CONDITIONAL_INSERT_TIMER_Id, elasId);
  }

  public String getTimeSensorId(ElasId elasId)
  {
    return idFor(timeSensorIds, IdManager.TIMESENSOR_BEGIN_OFFSET_Id, elasId);
  }

  /** keeps the scene graph entry of the media content of one key */
  public void putResource(SceneNode node, ElasId elasId)
  {
    entries.put(elasId, node);
  }

  public SceneNode getEntry(ElasId elasId)
  {
    return (SceneNode) entries.get(elasId);
  }

  public String getRegion()
  {
    return region;
  }

  /**
   * The size of the region the element is placed in: its region, else the nearest ancestor that
   * has bounds; null when there is none.
   */
  public Point2 getExplicitBounds()
  {
    Object area = region == null ? null : idTable.get(region);
    if (area instanceof BoundsProvider)
      return ((BoundsProvider) area).getBounds();
    for (ElementTree node = parent; node != null; node = node.parent)
    {
      if (node instanceof BoundsProvider)
        return ((BoundsProvider) node).getBounds();
    }
    return null;
  }

  public boolean adjustBounds(Point2[] box, boolean debug)
  {
    return true;
  }

  public boolean setAttribute(String name, String value)
  {
    boolean result = super.setAttribute(name, value);
    if ("region".equals(name))
    {
      // a region is only taken by an element that is not nested in a group, a media element or hotspots
      boolean nested = false;
      for (ElementTree node = parent; node != null; node = node.parent)
      {
        if (node instanceof TestAttributes || node instanceof ExternalBase || node instanceof HotspotsElement)
        {
          nested = true;
          break;
        }
      }
      if (!nested)
        region = value;
      else
      {
        StringBuffer element = new StringBuffer();
        element.append(xmlElement.getTagName());
        if (id != null && !id.equals(""))
          element.append(" ").append("id").append("=\"").append(id).append("\"");
        StringBuffer attribute = new StringBuffer();
        attribute.append(name).append("=\"").append(value).append("\"");
        String text = new MessageFormat(messages.getString("f")).format(new Object[] { element, attribute });
        reportErrorWithAttribute(2, 0, text, xmlElement, name);
      }
      return true;
    }
    return result;
  }
}
