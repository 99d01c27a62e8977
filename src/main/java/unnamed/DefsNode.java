/*
 * Models a timing element that can sit inside a defs context, recording its type, hasOD and region
 * attributes and handing out generated ids. Whether it counts as a defs object is worked out once,
 * lazily, by walking its ancestors for a TextElement. getDefsId follows the time scheduler's life
 * cycles for this node down to the first ElasId and turns it into a group id. Each id getter
 * caches one generated string per ElasId, so repeated calls agree.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class DefsNode extends TimingElement implements AttributeHolder, DefsAware, ConditionalElement2, RegionHolder {
    private static boolean debug = false;

    public String type = null;
    private boolean hasOd = false;
    private String region = null;

    /**
     * One cache per id kind, each keyed by ElasId; entries are never removed once made.
     */
    private Hashtable groupIdCache = new Hashtable (89);
    private Hashtable touchSensorIdCache = new Hashtable (89);
    private Hashtable groupNameCache = new Hashtable (89);
    private Hashtable layerNameCache = new Hashtable (89);

    /**
     * Guards updateDefsState so the ancestor walk runs only once; the two flags below have no
     * meaning until it has run.
     */
    private boolean initialized = false;
    private boolean isDefs = false;
    private boolean parentIsDefs = false;



    private ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault ());

    public DefsNode() {
    }


    /**
     * Always false, whatever attributes were set.
     */
    public boolean isValid() {
        return false;
    }

    public boolean hasCondition() {
        return hasOd;
    }

    /**
     * Returns an empty string when this is not a defs object or any link in the chain is null. The
     * checks cover only null, since firstElement throws on an empty Vector. Only the first life
     * cycle, its first segment and that segment's first ElasId are used.
     */
    public String getDefsId() {
        if (!isDefsObject()) {
            if (debug) {
               reportError(1, 0, "xmtaMedia.getXmtaDefsId() - is being called on a none defs object", xmlElement);
            }
            return "";
        } else {
           TimeGraphManager index = eventDispatcher.timeScheduler;
           if (index == null) { return ""; }
           Vector entries = index.getLifeCycles(uniqueKey);
           if (entries==null) { return ""; }
           SegmentBuilder firstEntry = (SegmentBuilder)entries.firstElement();
           Vector children = firstEntry.segments;
           if (children == null) { return ""; }
           TimingNode2 firstChild = (TimingNode2)children.firstElement();
           Vector keys = firstChild.elasIds;
           if (keys == null) { return ""; }
           ElasId key = (ElasId)keys.firstElement();
           return getGroupId(key);
        }
    }

    /**
     * Example: with no earlier group ids and id "logo", the first call returns "GROUP_1_logo" and
     * caches it, and a second ElasId gets "GROUP_2_logo".
     */
    public String getGroupId(ElasId elasId) {
        String groupId = (String)groupIdCache.get(elasId);
        if (groupId == null) {
            groupId = IdManager.nextIdOfType(IdManager.GROUP_Id);
            if ((id != null) && (!id.equals(""))) {
                groupId = groupId+"_"+id;
            }
            groupIdCache.put(elasId, groupId);
        }
        return groupId;
    }

    /**
     * Draws from the same group counter as getGroupId but keeps its own cache, so one ElasId gets
     * a different string here than from getGroupId.
     */
    public String getGroupName(ElasId elasId) {
        String groupName = (String)groupNameCache.get(elasId);
        if (groupName == null) {
            groupName = IdManager.nextIdOfType(IdManager.GROUP_Id);
            if ((id != null) && (!id.equals(""))) {
                groupName = groupName+"_"+id;
            }
            groupNameCache.put(elasId, groupName);
        }
        return groupName;
    }

    public String getTouchSensorId(ElasId elasId) {
        String touchSensorId = (String)touchSensorIdCache.get(elasId);
        if (touchSensorId == null) {
            touchSensorId = IdManager.nextIdOfType(IdManager.TOUCHSENSOR_Id);
            if ((id != null) && (!id.equals(""))) {
                touchSensorId = touchSensorId+"_"+id;
            }
            touchSensorIdCache.put(elasId, touchSensorId);
        }
        return touchSensorId;
    }

    /**
     * Same caching scheme, drawing from the counter of id type 36.
     */
    public String getLayerName(ElasId elasId) {
        String layerName = (String)layerNameCache.get(elasId);
        if (layerName == null) {
            layerName = IdManager.nextIdOfType(36);
            if ((id != null) && (!id.equals(""))) {
                layerName = layerName+"_"+id;
            }
            layerNameCache.put(elasId, layerName);
        }
        return layerName;
    }

    public String getRegion() {
        return region;
    }

    /**
     * The superclass always sees the attribute first. The three keys handled here then report true
     * whatever the superclass returned, and any other key returns the superclass result.
     */
    public boolean setAttribute(String key, String val) {
        boolean result = super.setAttribute(key, val);

        if ("type".equals(key)) {
            type = val;
            return true;
        } else if ("hasOD".equals(key)) {
            // Any value other than "true" or "false" leaves hasOd as it was.
            if (val.equals("true")) {
                hasOd = true;
            } else if (val.equals("false")) {
                hasOd = false;
            }
            return true;
        } else if ("region".equals(key)) {
            boolean error = false;

            // the region is rejected when any ancestor is one of these node types
            ElementTree node = parent;
            while (node != null) {
               if (node instanceof TestAttributes) {
                  error = true;
                  break;
               } else if (node instanceof ExternalBase) {
                  error = true;
                  break;
               } else if (node instanceof HotspotsElement) {
                  error = true;
                  break;
               }

               node = node.parent;
            }

            // A rejected region leaves the earlier value in place. The reported error names the
            // element tag, its id when set, and the attribute as key="value".
            if (!error) {
               region = val;
            } else {
               StringBuffer attrBuff = new StringBuffer();
               attrBuff.append(key).append("=\"").append(val).append("\"");

               StringBuffer elementBuff = new StringBuffer();
               elementBuff.append(xmlElement.getNodeName());
               String nodeId = id;
               if ((nodeId!=null)&&(!nodeId.equals(""))) {
                  elementBuff.append(" ").append("id").append("=\"").append(nodeId).append("\"");
               }

               // The pattern comes from resource key "f"; argument 0 is the element text and
               // argument 1 the attribute text.
               MessageFormat msgFormat = new MessageFormat(messages.getString("f"));
               String msg = msgFormat.format(new Object[]{elementBuff, attrBuff});

               reportErrorWithAttribute(2, 0, msg, xmlElement, key);
            }

            return true;
        }

        return result;
    }

    /**
     * isDefs becomes true when any ancestor is a TextElement, and parentIsDefs only when the
     * direct parent is one. Example: a plain parent under a TextElement grandparent gives isDefs
     * true and parentIsDefs false. The result is fixed after the first call, so later changes to
     * the parent chain are not seen.
     */
    public void updateDefsState() {
        if (initialized) { return; }
        initialized = true;
        isDefs = false;
        parentIsDefs = false;

        ElementTree node = parent;
        if ((node != null) && (node instanceof TextElement)) {
           isDefs = true;
           parentIsDefs = true;
           return;
        }
 
        while (node != null) {
            if (node instanceof TextElement) {
                isDefs = true;
                return;
            }
            node = node.parent;
        }
    }

    /**
     * Computes the state on first use, so callers need not call updateDefsState first.
     */
    public boolean isDefsObject() {
        if (!initialized) { updateDefsState(); }
        return isDefs;
    }
}
