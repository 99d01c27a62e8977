/*
 * Models a use element that points at another element through a local xlink:href reference, and
 * checks that reference. setAttribute records the href and a region, rejecting the region when an
 * ancestor is a TestAttributes, ExternalBase or HotspotsElement. validateAttributes then resolves
 * "#id" through idTable to a DefsAware element that reports itself as a defs object, and stores it
 * in target. On any reference failure it reports an error, clears href, detaches itself and
 * returns false. Per-ElasId caches give stable generated ids for the nodes built for each use.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class UseElementValidator extends TimingElement implements AttributeHolder, RegionHolder {
    private static boolean debug = false;

    private String href = null;
    /**
     * Set only by a successful validateAttributes; it stays null otherwise.
     */
    public DefsAware target = null;
    private String region = null;

    /**
     * Each cache maps an ElasId to one generated id string and never drops entries.
     */
    private Hashtable groupNameCache = new Hashtable (89);
    private Hashtable groupIdCache = new Hashtable (89);
    private Hashtable switchIdCache = new Hashtable (89);
    private Hashtable transform2dIdCache = new Hashtable (89);
    private Hashtable touchSensorIdCache = new Hashtable (89);
    private Hashtable conditionalInsertIdCache = new Hashtable (89);
    private Hashtable conditionalInsertTimerIdCache = new Hashtable (89);
    private Hashtable timeSensorBeginOffsetIdCache = new Hashtable (89);
    private Hashtable conditionalDeleteIdCache = new Hashtable (89);
    private Hashtable shapeIdCache = new Hashtable (89);
    private Hashtable textureIdCache = new Hashtable (89);
    private Hashtable appearanceIdCache = new Hashtable (89);
    private Hashtable switchRefIdCache = new Hashtable (89);
    private Hashtable groupRefIdCache = new Hashtable (89);
    /**
     * SceneNode definitions keyed by ElasId, filled through setElementDefinition.
     */
    private Hashtable elementDefinitions = new Hashtable (89);

    /**
     * messages supplies the region error pattern, and useMessages the href error and timing
     * warning patterns.
     */
    private ResourceBundle messages = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault ());
    private ResourceBundle useMessages = ResourceBundle.getBundle("alrofen.resources.UseRes", Locale.getDefault ());

    public UseElementValidator() {
    }

    /**
     * Every id getter here follows one scheme: look up the ElasId, and on a miss take the next id
     * of the named type from IdManager, append "_" and this element's id when it is non-empty,
     * cache the result and return it. Example: id "u1" and a fresh CONDITIONAL_DELETE_ counter
     * give "CONDITIONAL_DELETE_1_u1".
     */
    public String getConditionalDeleteId(ElasId elasId) {
        String conditionalDeleteId = (String)conditionalDeleteIdCache.get(elasId);
        if (conditionalDeleteId == null) {
            conditionalDeleteId = IdManager.nextIdOfType(IdManager.CONDITIONAL_DELETE_Id);
            if ((id != null) && (!id.equals(""))) {
                conditionalDeleteId = conditionalDeleteId+"_"+id;
            }
            conditionalDeleteIdCache.put(elasId, conditionalDeleteId);
        }
        return conditionalDeleteId;
    }

    public String getConditionalInsertId(ElasId elasId) {
        String conditionalInsertId = (String)conditionalInsertIdCache.get(elasId);
        if (conditionalInsertId == null) {
            conditionalInsertId = IdManager.nextIdOfType(IdManager.CONDITIONAL_INSERT_Id);
            if ((id != null) && (!id.equals(""))) {
                conditionalInsertId = conditionalInsertId+"_"+id;
            }
            conditionalInsertIdCache.put(elasId, conditionalInsertId);
        }
        return conditionalInsertId;
    }

    public String getConditionalInsertTimerId(ElasId elasId) {
        String conditionalInsertTimerId = (String)conditionalInsertTimerIdCache.get(elasId);
        if (conditionalInsertTimerId == null) {
            conditionalInsertTimerId = IdManager.nextIdOfType(IdManager.CONDITIONAL_INSERT_TIMER_Id);
            if ((id != null) && (!id.equals(""))) {
                conditionalInsertTimerId = conditionalInsertTimerId+"_"+id;
            }
            conditionalInsertTimerIdCache.put(elasId, conditionalInsertTimerId);
        }
        return conditionalInsertTimerId;
    }

    /**
     * getGroupId, getGroupName and getGroupRefId all draw from the GROUP_ counter but keep
     * separate caches, so one ElasId receives three different group ids.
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

    public String getGroupRefId(ElasId elasId) {
        String groupRefId = (String)groupRefIdCache.get(elasId);
        if (groupRefId == null) {
            groupRefId = IdManager.nextIdOfType(IdManager.GROUP_Id);
            if ((id != null) && (!id.equals(""))) {
                groupRefId = groupRefId+"_"+id;
            }
            groupRefIdCache.put(elasId, groupRefId);
        }
        return groupRefId;
    }

    /**
     * Shares the SWITCH_ counter with getSwitchRefId, but the two caches are separate.
     */
    public String getSwitchId(ElasId elasId) {
        String switchId = (String)switchIdCache.get (elasId);
        if (switchId == null) {
            switchId = IdManager.nextIdOfType(IdManager.SWITCH_Id);
            if ((id != null) && (!id.equals(""))) {
                switchId = switchId+"_"+id;
            }
            switchIdCache.put (elasId, switchId);
        }
        return switchId;
    }

    public String getTimeSensorBeginOffsetId(ElasId elasId) {
        String timeSensorBeginOffsetId = (String)timeSensorBeginOffsetIdCache.get(elasId);
        if (timeSensorBeginOffsetId == null) {
            timeSensorBeginOffsetId = IdManager.nextIdOfType(IdManager.TIMESENSOR_BEGIN_OFFSET_Id);
            if ((id != null) && (!id.equals(""))) {
                timeSensorBeginOffsetId = timeSensorBeginOffsetId+"_"+id;
            }
            timeSensorBeginOffsetIdCache.put(elasId, timeSensorBeginOffsetId);
        }
        return timeSensorBeginOffsetId;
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

    public String getTransform2dId(ElasId elasId) {
        String transform2dId = (String)transform2dIdCache.get(elasId);
        if (transform2dId == null) {
            transform2dId = IdManager.nextIdOfType(IdManager.TRANSFORM2D_Id);
            if ((id != null) && (!id.equals(""))) {
                transform2dId = transform2dId+"_"+id;
            }
            transform2dIdCache.put(elasId, transform2dId);
        }
        return transform2dId;
    }

    public String getSwitchRefId(ElasId elasId) {
        String switchRefId = (String)switchRefIdCache.get(elasId);
        if (switchRefId == null) {
            switchRefId = IdManager.nextIdOfType(IdManager.SWITCH_Id);
            if ((id != null) && (!id.equals(""))) {
                switchRefId = switchRefId+"_"+id;
            }
            switchRefIdCache.put(elasId, switchRefId);
        }

        return switchRefId;
    }

    public String getRegion() {
        return region;
    }

    /**
     * The superclass always sees the attribute first. xlink:href and region then report true
     * whatever it returned, and any other key returns its result.
     */
    public boolean setAttribute(String key, String val) {
        boolean result = super.setAttribute(key, val);

        if ("xlink:href".equals(key)) {
            // Stored as given; its form is checked only in validateAttributes.
            href = val;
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

            // On rejection the region keeps its earlier value, and the error names the element
            // tag, its id when set, and the attribute as key="value". The attribute is still
            // reported as handled.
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

               MessageFormat msgFormat = new MessageFormat(messages.getString("f"));
               String msg = msgFormat.format(new Object[]{elementBuff, attrBuff});

               reportErrorWithAttribute(2, 0, msg, xmlElement, key);
            }

            return true;
        }

        return result;
    }

    /**
     * A second call with the same ElasId replaces the earlier definition.
     */
    public void setElementDefinition(SceneNode element, ElasId elasId) {
        elementDefinitions.put(elasId, element);
    }

    /**
     * Runs the superclass checks first and stops if they fail. The href must then be present,
     * start with '#', and name an element in idTable that is DefsAware and a defs object. Each
     * failure reports an error, sets href to null and detaches this element before returning
     * false. After success a timing warning may follow, but it does not change the returned
     * result.
     */
    public boolean validateAttributes() {
        boolean result = super.validateAttributes();
        if (result==false) {
            return result;
        }

        if (href == null) {
            // For a missing attribute, pattern "c" gets the element text and the attribute name.
            MessageFormat msgFormat = new MessageFormat(useMessages.getString("c"));
            StringBuffer buff = new StringBuffer();
            buff.append(xmlElement.getNodeName());

            String nodeId = id;
            if ((nodeId!=null)&&(!nodeId.equals(""))) {
               buff.append(" ").append("id").append("=\"").append(nodeId).append("\"");
            }
            Object[] args = new Object[]{buff.toString(), "xlink:href"};
            String errMsg = msgFormat.format(args);
            reportError(3, 0, errMsg, xmlElement);
            href = null;
            detach();
            return false;
        } else if ((href.length() == 0) || (href.charAt(0) != '#')) {
            // only local references (#id) are supported
            MessageFormat msgFormat = new MessageFormat(useMessages.getString("a"));
            // An empty href, or one such as "img.svg", lands here. Pattern "a" gets the element
            // text and the attribute as xlink:href="value".
            StringBuffer elementBuff = new StringBuffer();
            elementBuff.append(xmlElement.getNodeName());

            String nodeId = id;
            if ((nodeId!=null)&&(!nodeId.equals(""))) {
               elementBuff.append(" ").append("id").append("=\"").append(nodeId).append("\"");
            }

            StringBuffer attrBuff = new StringBuffer();
            attrBuff.append("xlink:href").append("=\"").append(href).append("\"");

            Object [] args = new Object[]{elementBuff.toString(), attrBuff.toString()};
            String errMsg = msgFormat.format(args);
            reportErrorWithAttribute(3, 0, errMsg, xmlElement, "xlink:href");
            href = null;
            detach();
            return false;
        } else {
            // Example: "#logo" gives ref "logo". "#" alone gives an empty ref, which skips the
            // lookup and fails below.
            String ref = href.substring(1);
            boolean targetValid = false;
            if ((ref != null) && (!ref.equals(""))) {
                Object iobj = idTable.get(ref);
                if (iobj!=null) {
                    // An id that resolves to an element that is not DefsAware, or to one outside a
                    // defs context, fails the same way as an unknown id.
                    if (iobj instanceof DefsAware) {
                        DefsAware tmpTarget = (DefsAware)iobj;
                        if (tmpTarget.isDefsObject()) {
                            target = tmpTarget;
                            targetValid = true;
                        }
                    }
                }
            }

            if (!targetValid) {
                // Pattern "b" gets the element text, the attribute name and the bare referenced
                // id.
                MessageFormat msgFormat = new MessageFormat(useMessages.getString("b"));
                StringBuffer elementBuff = new StringBuffer();
                elementBuff.append(xmlElement.getNodeName());

                String nodeId = id;
                if ((nodeId!=null)&&(!nodeId.equals(""))) {
                    elementBuff.append(" ").append("id").append("=\"").append(nodeId).append("\"");
                }

                StringBuffer attrBuff = new StringBuffer();
                attrBuff.append("xlink:href").append("=\"").append(href).append("\"");

                Object[] args = new Object[]{elementBuff.toString(), "xlink:href", ref};
                String msg = msgFormat.format(args);
                reportErrorWithAttribute(3, 0, msg, xmlElement,
                                         "xlink:href");

                href = null;
                detach();
                return false;
            }
        }

        // Debug-only trace naming this element and its target; it goes through the error reporter
        // and changes no state. target is non-null here, because every failure path above has
        // returned.
        if (debug) {
            StringBuffer buff = new StringBuffer();
            buff.append("use.validateSyntax() - <").append(xmlElement.getNodeName());
            String nodeId = id;
            if ((nodeId!=null)&&(!nodeId.equals(""))) {
                buff.append(" ").append("id").append("=\"").append(nodeId).append("\"");
            }
            buff.append("> uses <").append(((ElementNode)target).xmlElement.getNodeName());
            nodeId = ((ElementNode)target).id;
            if ((nodeId!=null)&&(!nodeId.equals(""))) {
                buff.append(" ").append("id").append("=\"").append(nodeId).append("\"");
            }
            buff.append(">");
            reportErrorWithAttribute(1, 0, buff.toString(), xmlElement, "xlink:href");
        }

        // A target that is not a TimingElement draws a warning when this element sets any timing
        // attribute. That means any of the six time values, a non-empty endSync or repeatCount, or
        // fill, fillDefault, restart or restartDefault set to anything other than empty or its
        // neutral value. Example: fill="freeze" warns, fill="default" does not.
        if (!(target instanceof TimingElement)) {
            boolean warnUser = false;

            // The chain stops at the first time value that is set, and the later checks are
            // skipped once warnUser is true.
            if (beginTime!=null) { warnUser = true; }
            else if (durTime!=null) { warnUser = true; }
            else if (endTime!=null) { warnUser = true; }
            else if (minTime!=null) { warnUser = true; }
            else if (maxTime!=null) { warnUser = true; }
            else if (repeatDurTime!=null) { warnUser = true; }

            if (!warnUser) {
                if ((endSync!=null)&&(!endSync.equals(""))) { warnUser = true; }
            }
            if (!warnUser) {
                if ((repeatCount!=null)&&(!repeatCount.equals(""))) { warnUser = true; }
            }
            if (!warnUser) {
                if ((fill!=null)&&(!fill.equals(""))&&(!fill.equals("default"))) { warnUser = true; }
            }
            if (!warnUser) {
                if ((fillDefault!=null)&&(!fillDefault.equals(""))&&(!fillDefault.equals("inherit"))) { warnUser = true; }
            }
            if (!warnUser) {
                if ((restart!=null)&&(!restart.equals(""))&&(!restart.equals("default"))) { warnUser = true; }
            }
            if (!warnUser) {
                if ((restartDefault!=null)&&(!restartDefault.equals(""))&&(!restartDefault.equals("inherit"))) { warnUser = true; }
            }

            if (warnUser) {
                // Pattern "d" gets the use element text and the target element text, each with its
                // id when set.
                MessageFormat msgFormat = new MessageFormat(useMessages.getString("d"));
                StringBuffer useBuff = new StringBuffer();
                useBuff.append(xmlElement.getNodeName());
                String nodeId = id;
                if ((nodeId!=null)&&(!nodeId.equals(""))) {
                    useBuff.append(" ").append("id").append("=\"").append(nodeId).append("\"");
                }

                StringBuffer targetBuff = new StringBuffer();
                targetBuff.append(((ElementNode)target).xmlElement.getNodeName());
                nodeId = ((ElementNode)target).id;
                if ((nodeId!=null)&&(!nodeId.equals(""))) {
                    targetBuff.append(" ").append("id").append("=\"").append(nodeId).append("\"");
                }
                Object[] args = new Object[] { useBuff.toString(), targetBuff.toString() };
                String msg = msgFormat.format(args);
                reportError(2, 0, msg, xmlElement);
            }
        }

        return result;
    }
}
