/*
 * Turns a timed group element into scene-update commands: for every timed instance it schedules
 * one par that inserts a nested group structure and another that deletes it. reset runs
 * doTimingMapping, which reads the element's life cycles from the time scheduler, checks every
 * timing attribute's kind, and then calls addChild followed by removeChild for each instance key.
 * Both builders find the target container through a PositionSource and store every DEF name in the
 * element's name table. configure must run first, since it sets treeGroup, which the builders
 * dereference. A failure logs a localized warning naming the element, detaches it and stops the
 * mapping.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class GroupMapping extends MappingBase {
    /**
     * Static switch for the level-1 trace messages; the level-3 warnings are logged regardless of
     * it.
     */
    private static boolean logEnabled = false;

    /**
     * Message bundle looked up for the default locale when each instance is created; its keys
     * supply the warning patterns, and getBundle throws MissingResourceException if the bundle
     * cannot be found.
     */
    private ResourceBundle resourceBundle = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

    /**
     * The configured element viewed as a TestAttributes; null until configure succeeds.
     */
    private TestAttributes treeGroup = null;

    /**
     * Schedules the removal of one instance: finds the instance's end time, then appends a par
     * timed at it with a Delete of the group that addChild inserted under the same name, plus a
     * Delete of its order entry when the position source keeps positions. Returns true also when
     * no removal is scheduled, and false only when no position source is found.
     */
    public boolean removeChild(ElasId key_) {
        Vector entries;
        SegmentBuilder segmentBuilder;
        TimingAttribute timingOff = null;
        {
            // The block only picks timingOff; segmentBuilder stays in scope because the target
            // node id below is read from its parentId.
            TimeGraphManager defsIndex = ((ElementNode)treeGroup).eventDispatcher.timeScheduler;
            entries = defsIndex.getLifeCycles(key_.elementKey);
            segmentBuilder = (SegmentBuilder)entries.elementAt(key_.lifeCycleIndex);
            Vector segments = segmentBuilder.segments;
            // With segments, the instance is addressed by intervalIndex and repeatIndex; without
            // them, the element's single active interval is used and its resolved begin becomes
            // timingOff.
            if (segments.size() > 0) {
                TimingNode2 timingNode = (TimingNode2)segments.elementAt(key_.intervalIndex);
                Vector instanceKeys = timingNode.elasIds;
                // Each instance ends where the next begins: for an interval with three ids,
                // instance 0 ends at beginRefs[0], instance 1 at beginRefs[1], and instance 2, the
                // last, at endOffset. addChild reads the same beginRefs shifted by one for start
                // times.
                int instanceIx = key_.repeatIndex;
                int lastIx = instanceKeys.size() - 1;
                if (lastIx == instanceIx)
                    timingOff = timingNode.endOffset;
                else
                    timingOff = (TimingAttribute)timingNode.beginRefs.elementAt(instanceIx);
            } else
                timingOff = defsIndex.getActiveInterval(element.uniqueKey).resolveBegin();
        }

        // Kind 9 is accepted by doTimingMapping only for endOffset and resolved begin values, the
        // two sources that can land here; for it no par or Delete is emitted, yet the call still
        // reports success.
        if (timingOff.kind == 9)
            return true;

        DomDocument nodeLoader = ((ElementNode)treeGroup).resourceLoader;
        PositionSource textNode = null;
        // An empty or null region name means the nearest ancestor that is a PositionSource is
        // used; otherwise the name is looked up in the id table, and an entry of any other type
        // leaves textNode null.
        String regId = treeGroup.getRegion();
        if (regId == null || regId.equals("")) {
            ElementTree region;
            for (region = ((ElementTree)treeGroup).parent; region != null; region = region.parent)
                if (region instanceof PositionSource) {
                    textNode = (PositionSource)region;
                    break;
                }

        } else {
            Object region = ((ElementNode)treeGroup).idTable.get(regId);
            if (region instanceof PositionSource)
                textNode = (PositionSource)region;
        }

        // Without a position source nothing can be targeted, so warning pattern c is filled with
        // the tag name and id, for example group id="g1", and the group is detached.
        if (textNode == null) {
            Format format = new MessageFormat(resourceBundle.getString("c"));
            StringBuffer buffer = new StringBuffer();
            buffer.append(element.xmlElement.getTagName());
            String id = element.id;
            if (id != null && !id.equals(""))
                buffer.append(" ").append("id").append("=\"").append(id).append("\"");
            log(3, 0, format.format(new Object[] {
                buffer
            }), element.xmlElement);
            treeGroup.detach();
            return false;
        }

        // Id of the container node the group was inserted into, resolved from the builder's
        // parentId; the optional order Delete targets it.
        String elementId = textNode.getElementId(segmentBuilder.parentId);
        SceneNode parNode = nodeLoader.createElement("par");
        String beginTime = AttributeFormatter.formatTime(timingOff.offset);
        parNode.setAttribute("begin", beginTime);
        treeGroup.addStartItem(parNode);

        SceneNode deleteNode = nodeLoader.createElement("Delete");
        // Same name addChild gave as DEF to the outer OrderedGroup for this key, so this Delete
        // removes that instance's subtree.
        String childId = treeGroup.getDeleteNodeId(key_);
        deleteNode.setAttribute("atNode", childId);
        parNode.appendChild(deleteNode);
        // Position-based sources also keep an order field, so the instance's entry is deleted from
        // it at the position the source reports for this key.
        if (textNode.usesPositions()) {
            SceneNode orderDelNode = nodeLoader.createElement("Delete");
            orderDelNode.setAttribute("atNode", elementId);
            orderDelNode.setAttribute("atField", "order");
            parNode.appendChild(orderDelNode);
            int pos = textNode.getPosition(key_);
            orderDelNode.setAttribute("position", String.valueOf(pos));
        }
        return true;
    }

    /**
     * Schedules the appearance of one instance: a par at the instance's begin time inserts the
     * group tree into the container, optionally adds the group to the container's order field, and
     * appends any transition nodes for the instance's duration. Must run before removeChild for
     * the same key, whose Delete names the outer group created here.
     */
    public boolean addChild(ElasId key_) {
        DomDocument loader = ((ElementNode)treeGroup).resourceLoader;
        Hashtable defTable = ((ElementNode)treeGroup).nameTable;

        PositionSource textNode = null;
        String regId = treeGroup.getRegion();
        if (regId == null || regId.equals("")) {
            ElementTree region;
            for (region = ((ElementTree)treeGroup).parent; region != null; region = region.parent)
                if (region instanceof PositionSource) {
                    textNode = (PositionSource)region;
                    break;
                }

        } else {
            Object region = ((ElementNode)treeGroup).idTable.get(regId);
            if (region instanceof PositionSource)
                textNode = (PositionSource)region;
        }

        if (textNode == null) {
            Format format = new MessageFormat(resourceBundle.getString("c"));
            StringBuffer buffer = new StringBuffer();
            buffer.append(element.xmlElement.getTagName());
            String id = element.id;
            if (id != null && !id.equals(""))
                buffer.append(" ").append("id").append("=\"").append(id).append("\"");
            log(3, 0, format.format(new Object[] {
                buffer
            }), element.xmlElement);
            element.detach();
            return false;
        }

        TimingAttribute timingOn = null;
        TimingAttribute timingOff = null;

        TimeGraphManager defsIndex = element.eventDispatcher.timeScheduler;
        Vector entries = defsIndex.getLifeCycles(key_.elementKey);
        SegmentBuilder segmentBuilder = (SegmentBuilder)entries.elementAt(key_.lifeCycleIndex);
        Vector segments = segmentBuilder.segments;
        // Start time: instance 0 starts at the interval's beginTime and instance n at
        // beginRefs[n-1], so with beginRefs [b0, b1] the starts are beginTime, b0 and b1.
        // timingOff here is the duration handed to the transition mapper, not a removal time.
        if (segments.size() > 0) {
            TimingNode2 timingNode = (TimingNode2)segments.elementAt(key_.intervalIndex);
            timingOff = timingNode.getDuration();
            int instanceIx = key_.repeatIndex;
            if (instanceIx == 0) {
                timingOn = timingNode.beginTime;
            } else {
                timingOn = (TimingAttribute)timingNode.beginRefs.elementAt(instanceIx - 1);
            }
        } else {
            // Without segments the single active interval supplies both values, the resolved
            // offset as duration and the resolved end as start.
            TimingResolver timing = defsIndex.getActiveInterval(element.uniqueKey);
            timingOff = timing.resolveOffset();
            timingOn = timing.resolveEnd();
        }

        String elementId = textNode.getElementId(segmentBuilder.parentId);
        SceneNode parNode = loader.createElement("par");
        treeGroup.addStartItem(parNode);
        String beginTime = AttributeFormatter.formatTime(timingOn.offset);
        parNode.setAttribute("begin", beginTime);
        // The Insert targets the same container node that removeChild's order Delete addresses.
        SceneNode insertNode = loader.createElement("Insert");
        insertNode.setAttribute("atNode", elementId);
        parNode.appendChild(insertNode);
        SceneNode groupNode = loader.createElement("OrderedGroup");
        // Every DEF name is derived from the instance key, so each instance gets its own set; each
        // is stored in defTable, where a repeated name replaces the earlier entry.
        String elementName = treeGroup.getDeleteNodeId(key_);
        groupNode.setAttribute("DEF", elementName);
        defTable.put(elementName, groupNode);
        insertNode.appendChild(groupNode);
        // the outer group's children receive the switch and, at the end, the touch sensor
        DomNode groupChildren = loader.createElement("children");
        groupNode.appendChild(groupChildren);
        // Outer Switch controls visibility: whichChoice takes the group's visibility attribute and
        // falls back to 0, its only choice.
        SceneNode switchNode = loader.createElement("Switch");
        String formatName = treeGroup.visibilityName(key_);
        switchNode.setAttribute("DEF", formatName);
        defTable.put(formatName, switchNode);
        String visibility = treeGroup.visibility;
        if (visibility != null && !visibility.equals(""))
            switchNode.setAttribute("whichChoice", visibility);
        else
            switchNode.setAttribute("whichChoice", "0");
        groupChildren.appendChild(switchNode);
        DomNode choice = switchNode.appendChild(loader.createElement("choice"));
        // Transform2D carries the group's geometry attributes, each copied only when non-empty;
        // rotation is written to rotationAngle.
        SceneNode txNode = loader.createElement("Transform2D");
        String elementId2 = treeGroup.rotationName(key_);
        txNode.setAttribute("DEF", elementId2);
        defTable.put(elementId2, txNode);
        String center = treeGroup.center;
        if (center != null && !center.equals(""))
            txNode.setAttribute("center", center);
        String scale = treeGroup.scale;
        if (scale != null && !scale.equals(""))
            txNode.setAttribute("scale", scale);
        String scaleOrient = treeGroup.scaleOrientation;
        if (scaleOrient != null && !scaleOrient.equals(""))
            txNode.setAttribute("scaleOrientation", scaleOrient);
        String translation = treeGroup.translation;
        if (translation != null && !translation.equals(""))
            txNode.setAttribute("translation", translation);
        String rotation = treeGroup.rotation;
        if (rotation != null && !rotation.equals(""))
            txNode.setAttribute("rotationAngle", rotation);
        choice.appendChild(txNode);
        // choice is a cursor to the deepest children container; each following step appends there
        // and then moves it inward.
        choice = txNode.appendChild(loader.createElement("children"));
        // When the parent is a ValueSource with non-empty text, an Anchor with that url wraps
        // everything below, and the cursor moves into the Anchor's children.
        ElementTree mediaElement = ((ElementTree)treeGroup).parent;
        if (mediaElement != null && (mediaElement instanceof ValueSource)) {
            String value = ((ValueSource)mediaElement).getText();
            if (value != null && !value.equals("")) {
                SceneNode anchorNode = loader.createElement("Anchor");
                anchorNode.setAttribute("url", value);
                choice.appendChild(anchorNode);
                choice = loader.createElement("children");
                anchorNode.appendChild(choice);
            }
        }
        // Inner Switch, always starting on choice 0, under its own key-derived name.
        switchNode = loader.createElement("Switch");
        formatName = treeGroup.getFormat(key_);
        switchNode.setAttribute("DEF", formatName);
        switchNode.setAttribute("whichChoice", "0");
        defTable.put(formatName, switchNode);
        choice.appendChild(switchNode);
        choice = switchNode.appendChild(loader.createElement("choice"));
        groupNode = loader.createElement("OrderedGroup");
        elementName = treeGroup.getLabel(key_);
        groupNode.setAttribute("DEF", elementName);
        defTable.put(elementName, groupNode);
        choice.appendChild(groupNode);
        choice = loader.createElement("children");
        groupNode.appendChild(choice);
        treeGroup.putResource(groupNode, key_);
        SceneNode layerNode = loader.createElement("Layer2D");
        elementId2 = treeGroup.sizeName(key_);
        layerNode.setAttribute("DEF", elementId2);
        defTable.put(elementId2, layerNode);
        String size = treeGroup.size;
        if (size != null && !size.equals(""))
            layerNode.setAttribute("size", size);
        choice.appendChild(layerNode);
        choice = layerNode.appendChild(loader.createElement("children"));
        // The innermost OrderedGroup is left with an empty children container.
        groupNode = loader.createElement("OrderedGroup");
        elementId2 = treeGroup.centerName(key_);
        groupNode.setAttribute("DEF", elementId2);
        defTable.put(elementId2, groupNode);
        choice.appendChild(groupNode);
        groupNode.appendChild(loader.createElement("children"));
        // The TouchSensor is created disabled and appended to the outer group's children, so it is
        // a sibling of the visibility Switch rather than inside it.
        SceneNode touchNode = loader.createElement("TouchSensor");
        elementId2 = treeGroup.getTouchSensorId(key_);
        touchNode.setAttribute("DEF", elementId2);
        touchNode.setAttribute("enabled", "false");
        defTable.put(elementId2, touchNode);
        groupChildren.appendChild(touchNode);
        // For position-based sources the group's value is appended at END of the container's order
        // field; a null or empty value is written as -1.
        if (textNode.usesPositions()) {
            insertNode = loader.createElement("Insert");
            insertNode.setAttribute("atNode", elementId);
            insertNode.setAttribute("atField", "order");
            insertNode.setAttribute("position", "END");
            String idFor = treeGroup.getValue();
            if (idFor == null || idFor.equals(""))
                idFor = "-1";
            insertNode.setAttribute("value", idFor);
            parNode.appendChild(insertNode);
        }
        // Transition nodes, if any, are appended to the same par after the Insert commands.
        appendExtraNodes(key_, timingOff, parNode);
        return true;
    }

    /**
     * Entry point: runs the timing mapping and only logs its outcome; failures have already
     * detached the element.
     */
    public void reset() {
        if (logEnabled)
            log(1, 0, (new StringBuffer("GrpGroup.doMapping() - entered convertElement=")).append(element).toString());
        int reset = 1;
        boolean success = doTimingMapping();
        if (logEnabled)
            log(1, 0, (new StringBuffer("GrpGroup.doMapping() - exiting success=")).append(success).toString());
    }

    /**
     * Walks every life cycle of the element and, for each interval, first validates all its timing
     * attributes and then maps each instance with addChild and removeChild in that order. A
     * validation failure or any false result stops the walk at once, leaving earlier instances
     * mapped; true is returned only when every instance succeeds.
     */
    private boolean doTimingMapping() {
        if (logEnabled)
            log(1, 0, "GrpGroup.doTimingMapping() - entered");
        int reset = 1;
        TimeGraphManager defsIndex = element.eventDispatcher.timeScheduler;
        Vector entries = defsIndex.getLifeCycles(element.uniqueKey);
        if (logEnabled)
            MedMediaElement.logLifeCycles(element, "GrpGroup.doTimingMapping()", logEnabled);
        Enumeration ex;
        for (ex = entries.elements(); ex.hasMoreElements(); ) {
            SegmentBuilder builder = (SegmentBuilder)ex.nextElement();
            Vector segments = builder.segments;
            if (segments.size() > 0) {
                for (Enumeration segmentEnum = segments.elements(); segmentEnum.hasMoreElements(); ) {
                    TimingNode2 node = (TimingNode2)segmentEnum.nextElement();
                    // Segmented life cycles: endTime, beginTime and every entry of beginRefs must
                    // be kind 1; endOffset may be kind 1 or 9. A null attribute fails as well.
                    boolean failure = false;
                    TimingAttribute end = node.endTime;
                    TimingAttribute begin = node.beginTime;
                    TimingAttribute off = node.endOffset;
                    if (end == null || begin == null || off == null) {
                        failure = true;
                    }
                    if (!failure)
                        switch (end.kind) {
                            case 1: // '\001'
                                break;

                            default:
                                failure = true;
                                break;
                        }
                    if (!failure)
                        switch (begin.kind) {
                            case 1: // '\001'
                                break;

                            default:
                                failure = true;
                                break;
                        }
                    if (!failure)
                        switch (off.kind) {
                            case 1: // '\001'
                            case 9: // '\t'
                                break;

                            default:
                                failure = true;
                                break;
                        }
                    if (!failure) {
                        // A single bad entry marks failure, but the loop keeps running over the
                        // remaining entries.
                        for (Enumeration refEnum = node.beginRefs.elements(); refEnum.hasMoreElements();) {
                            TimingAttribute ta = (TimingAttribute)refEnum.nextElement();
                            switch (ta.kind) {
                                case 1: // '\001'
                                    break;

                                default:
                                    failure = true;
                                    break;
                            }
                        }

                    }
                    // Warning pattern h gets the tag name and id; the element is detached and
                    // mapping ends.
                    if (failure) {
                        Format format = new MessageFormat(resourceBundle.getString("h"));
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(element.xmlElement.getTagName());
                        if (element.id != null && !element.id.equals(""))
                            buffer.append(" ").append("id").append("=\"").append(element.id).append("\"");
                        log(3, 0, format.format(new Object[] {
                            buffer
                        }), element.xmlElement);
                        element.detach();
                        if (logEnabled)
                            log(1, 0, "GrpGroup.doTimingMapping() - exiting success=false");
                        return false;
                    }
                    // One id per repeat; for each, removeChild runs right after addChild, and a
                    // false from either returns immediately.
                    Vector instances = node.elasIds;
                    for (Enumeration instanceEnum = instances.elements(); instanceEnum.hasMoreElements();) {
                        ElasId key = (ElasId)instanceEnum.nextElement();
                        boolean success = addChild(key);
                        if (!success) {
                            if (logEnabled)
                                log(1, 0, (new StringBuffer("GrpGroup.doTimingMapping() - exiting success=")).append(success).toString());
                            return success;
                        }
                        boolean done = removeChild(key);
                        if (done)
                            continue;
                        if (logEnabled)
                            log(1, 0, (new StringBuffer("GrpGroup.doTimingMapping() - exiting success=")).append(done).toString());
                        return done;
                    }

                }

            } else {
                // Life cycle without segments: the active interval must exist, its end must be
                // kind 1, and its begin and offset may be kind 1 or 9.
                boolean failure;
                failure = false;
                TimingResolver resolver = defsIndex.getActiveInterval(element.uniqueKey);
                if (resolver == null)
                    failure = true;
                TimingAttribute end = null;
                TimingAttribute begin = null;
                TimingAttribute off = null;
                if (!failure) {
                    end = resolver.resolveEnd();
                    begin = resolver.resolveBegin();
                    off = resolver.resolveOffset();
                }
                if (begin == null || off == null || end == null)
                    failure = true;
                else
                if (end.kind != 1)
                    failure = true;
                if (!failure)
                    switch (begin.kind) {
                        case 1: // '\001'
                        case 9: // '\t'
                            break;

                        default:
                            failure = true;
                            break;
                    }
                if (!failure)
                    switch (off.kind) {
                        case 1: // '\001'
                        case 9: // '\t'
                            break;

                        default:
                            failure = true;
                            break;
                    }
                if (failure) {
                Format format = new MessageFormat(resourceBundle.getString("h"));
                StringBuffer buffer = new StringBuffer();
                buffer.append(element.xmlElement.getTagName());
                if (element.id != null && !element.id.equals(""))
                    buffer.append(" ").append("id").append("=\"").append(element.id).append("\"");
                log(3, 0, format.format(new Object[] {
                    buffer
                }), element.xmlElement);
                element.detach();
                if (logEnabled)
                    log(1, 0, "GrpGroup.doTimingMapping() - exiting success=false");
                return false;
                }
                // The resolver's beginRef is the only instance key for this case.
                ElasId key = resolver.beginRef;
                boolean success = addChild(key);
                if (!success) {
                    if (logEnabled)
                        log(1, 0, (new StringBuffer("GrpGroup.doTimingMapping() - exiting success=")).append(success).toString());
                    return success;
                }
                boolean done = removeChild(key);
                if (!done) {
                    if (logEnabled)
                        log(1, 0, (new StringBuffer("GrpGroup.doTimingMapping() - exiting success=")).append(done).toString());
                    return done;
                }
            }
        }

        boolean done = true;
        if (logEnabled)
            log(1, 0, "GrpGroup.doTimingMapping() - exiting success=true");
        return done;
    }

    /**
     * Runs the base configuration, then insists on a TestAttributes element; any other type throws
     * an Exception with an empty message and leaves treeGroup null.
     */
    public void configure(AlroFenConverter converter_, ElementNode element_) throws Exception {
        super.configure(converter_, element_);
        if (!(element_ instanceof TestAttributes)) {
            if (logEnabled)
                log(1, 0, (new StringBuffer("GrpGroup.init() - element=")).append(element_).append(" is not an instance of group").toString());
            throw new Exception("");
        }
        treeGroup = (TestAttributes)element_;
        if (logEnabled)
            log(1, 0, (new StringBuffer("GrpGroup.init() - treeGroup_=")).append(treeGroup).toString());
    }

    /**
     * Asks the dispatcher's transition mapper, when one exists, for extra nodes for this instance
     * and duration and appends them to parent_ in array order; a null mapper or null array adds
     * nothing.
     */
    private void appendExtraNodes(ElasId key_, TimingAttribute duration_, DomNode parent_) {
        TransitionMapper transition = ((ElementNode)treeGroup).eventDispatcher.transitionMapper;
        if (transition == null)
            return;
        DomNode nodeList[] = transition.map(treeGroup, key_, duration_);
        if (nodeList != null) {
            for (int i = 0; i < nodeList.length; i++)
                parent_.appendChild(nodeList[i]);

        }
    }

    /**
     * Wraps the base description in group tags.
     */
    public String toString() {
        return (new StringBuffer("<group>")).append(super.toString()).append("</group>").toString();
    }

}
