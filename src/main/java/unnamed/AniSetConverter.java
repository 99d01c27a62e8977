/*
 * Turns one animation "set" element into scene-update commands that write the element's `to` value
 * into a field of its target, at the times the element's timing allows. reset() drives
 * doTimingMapping(), which walks the element's lifecycles from the time scheduler, checks that
 * every timing attribute has an accepted kind, and calls createInsertMapping() once per instance
 * key. Each instance becomes one of two things: a par node with a fixed begin time holding Replace
 * commands, or, when its interval depends on an event of a parent, a group of Valuator,
 * Conditional and ROUTE nodes built by createInsertEventMapping() and its helpers. All nodes come
 * from the shared document of the inherited element and are attached to its start, extra or
 * content items. configure() must run before reset(), because every mapping step reads the set
 * element stored there, and any unsupported timing logs a localized message and detaches the
 * element.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Holds the set element in treeSet and reaches everything else through the inherited element
 * field: scheduler, document, id tables and logging. Each method returns false at the first
 * failing step and leaves any nodes it has already appended in place.
 */
public class AniSetConverter extends IdentifiedElement
{
    /**
     * Gates only the level 1 trace messages; the level 3 messages that report unsupported timing
     * are logged whatever this flag holds.
     */
    static private boolean              debugLog = false;
    /**
     * Set by configure() when the configured element is an AnimateAttributeValidator. It supplies
     * the attribute name and the key name of the animation group, and, through a cast to
     * AnimationBaseElement, the target and the `to` value.
     */
    private AnimateAttributeValidator   treeSet = null;
    /**
     * Loaded once per converter for the default locale; only the key "h" is read, as the pattern
     * for the message logged before the element is detached.
     */
    private ResourceBundle              resources = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

    /**
     *
     * @param mapping ElasId
     * @return boolean
     */
    private boolean checkMapping(ElasId mapping)
    {
        // Accepts every instance key, so the checkMapping() calls in doTimingMapping() never end
        // its loops.
        return(true);
    }

    /**
     * This method create a mapping for an insert event.
     * A group holding the valuators and conditionals of the event is inserted
     * into the target and the routes of the sensor and of the target are created.
     *
     * @param mapping ElasId
     * @return boolean
     */
    private boolean createInsertEventMapping(ElasId mapping)
    {
        // Stays false until a helper reports its result; the first helper that fails decides the
        // return value.
        boolean                     success = false;
        TimeGraphManager            timeGraphManager = super.element.eventDispatcher.timeScheduler;
        DomDocument                resourceLoader = super.element.resourceLoader;
        Hashtable                   idTable = super.element.nameTable;

        // Resolves this element's active interval; its resolved end and begin are the reference
        // times for every later comparison in this method and in the helpers it calls.
        TimingResolver      timingResolver = timeGraphManager.getActiveInterval(super.element.uniqueKey);
        TimingAttribute     mediaEndOffset = timingResolver.resolveEnd();
        TimingAttribute     mediaBeginOffset = timingResolver.resolveBegin();
        // Takes the third child of the interval's parent attribute as the begin-time attribute.
        // For segment-less intervals with a parent, doTimingMapping() has already required that
        // this attribute have exactly three children and that the third be of kind 4.
        TimingAttribute     mediaBeginTime = (TimingAttribute) timingResolver.parent.getChildren().elementAt(2);
        TimingElement       targetMedia = null;
        ElasId              targetMediaInstance = null;
        TimingAttribute     targetMediaBeginOffset = null;
        // The target whose field the Replace commands will change; it is also the start of the
        // ancestor walk below.
        AttributeAccess     targetAnimation = ((AnimationBaseElement)treeSet).targetAnimation;
        ElementTree         p = (ElementTree) targetAnimation;
        Format              format = null;
        StringBuffer        messageBuf = null;

        // search the first timing ancestor of the target
        while((p != null) && !(p instanceof TimingElement)) {
            p = p.parent;
        }
        if(p != null) {
            targetMedia = (TimingElement) p;
            // Picks the first target-media instance whose sequence item ends later than this
            // element's resolved end. Its first instance key is recorded, and the item's begin
            // time becomes the target begin offset.
            Vector timingSegmentList = timeGraphManager.getLifeCycles(((ElementNode)targetMedia).uniqueKey);
            Enumeration e2 = timingSegmentList.elements();
            // The outer loop stops as soon as an instance is found; the break below leaves only
            // the inner loop, which is why the instance test is part of this condition.
            while((targetMediaInstance == null) && e2.hasMoreElements()) {
                SegmentBuilder timingSegment = (SegmentBuilder) e2.nextElement();
                if(timingSegment.segments.size() > 0) {
                    Enumeration sequenceItems = timingSegment.segments.elements();
                    while(sequenceItems.hasMoreElements()) {
                        TimingNode2 sequenceItem = (TimingNode2) sequenceItems.nextElement();
                        if(sequenceItem.endTimeValue.isLaterThan(mediaEndOffset)) {
                            // Vector.firstElement() throws NoSuchElementException when the item
                            // holds no instance keys.
                            targetMediaInstance = (ElasId) sequenceItem.elasIds.firstElement();
                            targetMediaBeginOffset = sequenceItem.beginTime;
                            break;
                        }
                    }
                } else {
                    // A lifecycle without sequence items is described only by the target's active
                    // interval. It is used when its resolved begin is later than this element's
                    // resolved end; its begin reference then becomes the instance and its resolved
                    // end the begin offset.
                    TimingResolver compoundActiveInterval = timeGraphManager.getActiveInterval(((ElementNode)targetMedia).uniqueKey);
                    if(compoundActiveInterval.resolveBegin().isLaterThan(mediaEndOffset)) {
                        targetMediaInstance = compoundActiveInterval.beginRef;
                        targetMediaBeginOffset = compoundActiveInterval.resolveEnd();
                    }
                }
            }
        } else {
            // targetMedia not found then the target starts at media time 0
            targetMediaBeginOffset = new TimingAttribute(1, (long)0);
        }

        //search in the parent timeline the animation instance
        AttributeHolder parentTiming = null;
        // parentInstance and parentBeginOffset stay null unless the begin-time attribute names a
        // usable parent; the combined check further down then sends the method to its error path.
        TimingAttribute parentBeginOffset = null;
        ElasId          parentInstance = null;

        // Only a begin-time attribute of kind 4 leads to a parent search; for any other kind
        // parentTiming stays null and the mapping ends with the logged message.
        if((mediaBeginTime != null) && (mediaBeginTime.kind == 4)) {
            int parentEventIndex = mediaBeginTime.eventIndex;
            Object parentNode;

            // The attribute's element id is resolved to a parent only for event indexes 0, 3, 4,
            // 11, 15 and 16, the same list doTimingMapping() accepts; any other index leaves
            // parentTiming null.
            switch(parentEventIndex){
                case 0:
                case 3:
                case 4:
                case 11:
                case 15:
                case 16: {
                    String parentId = mediaBeginTime.elementId;
                    parentNode = super.element.idTable.get(parentId);
                    // A null or empty element id makes this element itself the parent; any other
                    // id is looked up in the element's id table.
                    if((parentId == null) || (parentId.equals(""))) {
                        parentNode = super.element;
                    } else {
                        parentNode = super.element.idTable.get(parentId);
                    }
                    // The parent must be both an AttributeHolder and a TimingElement, because it
                    // is later cast to ElementNode to read its lifecycles and passed on as the
                    // sensor.
                    if((parentNode instanceof AttributeHolder) && (parentNode instanceof TimingElement)) {
                        parentTiming = (AttributeHolder) parentNode;
                    }
                    break;
                }
                default:
                    break;
            }
            if(parentTiming != null) {
                // Repeats the instance search above on the parent's lifecycles, again keeping the
                // first sequence item that ends later than this element's resolved end.
                Vector parentTimingSegmentList = timeGraphManager.getLifeCycles(((ElementNode)(TimingElement)parentTiming).uniqueKey);
                Enumeration parentSegmentsEnum = parentTimingSegmentList.elements();
                while((parentInstance == null) && parentSegmentsEnum.hasMoreElements()) {
                    SegmentBuilder parentSegments = (SegmentBuilder) parentSegmentsEnum.nextElement();
                    if(parentSegments.segments.size() > 0) {
                        Enumeration sequenceItems = parentSegments.segments.elements();
                        while(sequenceItems.hasMoreElements()) {
                            TimingNode2 sequenceItem = (TimingNode2) sequenceItems.nextElement();
                            if(sequenceItem.endTimeValue.isLaterThan(mediaEndOffset)) {
                                parentInstance = (ElasId) sequenceItem.elasIds.firstElement();
                                parentBeginOffset = sequenceItem.beginTime;
                                break;
                            }
                        }
                    } else {
                        TimingResolver parentActiveInterval = timeGraphManager.getActiveInterval(((ElementNode)(TimingElement)parentTiming).uniqueKey);
                        if(parentActiveInterval.resolveBegin().isLaterThan(mediaEndOffset)) {
                            parentInstance = parentActiveInterval.beginRef;
                            parentBeginOffset = parentActiveInterval.resolveEnd();
                        }
                    }
                }
            }
        }

        // Every value gathered so far must be present. targetMediaBeginOffset is null when a
        // timing ancestor exists but none of its instances qualified, and any missing value skips
        // to the error path after this block.
        if((targetAnimation != null) && (targetMediaBeginOffset != null) &&
                (parentTiming != null) && (parentInstance != null) && (parentBeginOffset != null) &&
                (mediaEndOffset != null) && (mediaBeginOffset != null)) {
            // par#0 starts at the earliest of the media end, the target begin and the parent begin
            SceneNode par0 = resourceLoader.createElement("par");
            // Keeps the earliest of the three times by replacing the candidate whenever it is
            // later. For a resolved end of 5s, a target begin of 2s and a parent begin of 3s, par0
            // begins at 2s.
            TimingAttribute animationBeginOffset = mediaEndOffset;
            if(animationBeginOffset.isLaterThan(targetMediaBeginOffset)) {
                animationBeginOffset = targetMediaBeginOffset;
            }
            if(animationBeginOffset.isLaterThan(parentBeginOffset)) {
                animationBeginOffset = parentBeginOffset;
            }
            // Only the offset part of the chosen time is written as the par begin.
            par0.setAttribute("begin", AttributeFormatter.formatTime(animationBeginOffset.offset));
            // par0 goes into the element's start items; the Insert under it places the whole
            // animation group at the node named by getElementId().
            super.element.addStartItem(par0);

            SceneNode insert = resourceLoader.createElement("Insert");
            insert.setAttribute("atNode", getElementId());
            par0.appendChild(insert);

            //Insert new group node into target
            SceneNode animationGroup = resourceLoader.createElement("OrderedGroup");
            // The group is named from the set element's key for this instance and registered in
            // the id table. The same id is passed to the sensor and target helpers as their
            // definition.
            String animationGroupID = treeSet.keyName(mapping);
            animationGroup.setAttribute("DEF", animationGroupID);
            idTable.put(animationGroupID, animationGroup);
            insert.appendChild(animationGroup);

            SceneNode content = resourceLoader.createElement("children");
            animationGroup.appendChild(content);

            // The group holds 4 valuators: conditional, event, start and route
            String[] valuatorIDs = new String[4];
            // Generated ids get "_" plus the element id appended, so an element id "s1" yields ids
            // ending in "_s1"; a null or empty element id leaves the generated ids unchanged.
            String idSuffix = super.element.id;
            if((idSuffix == null) || (idSuffix.equals(""))) {
                idSuffix = null;
            } else {
                idSuffix = "_" + idSuffix;
            }
            // Each of the four valuators gets a fresh type-13 id, Factor1 0 and Offset1 1, is
            // registered in the id table and is added to the group children. Their order in the
            // array fixes their roles below.
            for(int idSeq = 0; idSeq < valuatorIDs.length; idSeq++) {
                valuatorIDs[idSeq] = IdManager.nextIdOfType(13);
                if(idSuffix != null) {
                    valuatorIDs[idSeq] = valuatorIDs[idSeq] + idSuffix;
                }
                SceneNode valuator = resourceLoader.createElement("Valuator");
                valuator.setAttribute("DEF", valuatorIDs[idSeq]);
                valuator.setAttribute("Factor1", "0");
                valuator.setAttribute("Offset1", "1");
                idTable.put(valuatorIDs[idSeq], valuator);
                content.appendChild(valuator);
            }
            // The roles depend only on array position, so changing the array length or order
            // changes which valuator each route and Replace below refers to.
            String conditionalValuator = valuatorIDs[0];
            String eventValuator = valuatorIDs[1];
            String startValuator = valuatorIDs[2];
            String routeValuator = valuatorIDs[3];

            // This Conditional holds a command buffer and is triggered by the route valuator
            // through the ROUTE added at the end of this block; its id is registered like the
            // valuators.
            SceneNode propagator = resourceLoader.createElement("Conditional");
            String propagatorID = IdManager.nextIdOfType(12);
            if(idSuffix != null) {
                propagatorID = propagatorID + idSuffix;
            }
            propagator.setAttribute("DEF", propagatorID);
            idTable.put(propagatorID, propagator);
            content.appendChild(propagator);
            {
                // In order, the buffer receives an Insert holding the reset route and the sensor
                // routes, a Replace of the conditional valuator, and a Delete of the Conditional
                // itself.
                DomNode buffer = propagator.appendChild(resourceLoader.createElement("buffer"));
                {
                    SceneNode resetCommands = resourceLoader.createElement("Insert");
                    buffer.appendChild(resetCommands);
                    {
                        // Links the event valuator's boolean output to the start valuator's
                        // boolean input once the buffer runs.
                        SceneNode resetCommand = resourceLoader.createElement("ROUTE");
                        resetCommand.setAttribute("fromNode",  eventValuator);
                        resetCommand.setAttribute("fromField", "outSFBool");
                        resetCommand.setAttribute("toNode",    startValuator);
                        resetCommand.setAttribute("toField",   "inSFBool");
                        resetCommands.appendChild(resetCommand);
                    }
                    // Adds the routes for the parent's instances to the same Insert. On failure
                    // the method returns with par0 and the partly built group already attached.
                    success = createInsertEventMappingSensorRoutes(resetCommands, animationGroupID, conditionalValuator, mediaBeginTime, mediaEndOffset, mediaBeginOffset, parentTiming);
                    if(!success) {
                        if(debugLog)
                            log(1, 0, "AniSet.createInsertEventMapping() - exiting success=" + success);
                        return(success);
                    }

                    {
                        // Sets the conditional valuator's integer input to 1 when the buffer runs.
                        SceneNode replace = resourceLoader.createElement("Replace");
                        replace.setAttribute("atNode", conditionalValuator);
                        replace.setAttribute("atField", "inSFInt32");
                        replace.setAttribute("value", "1");
                        buffer.appendChild(replace);
                    }

                    // disable itself
                    {
                        // The Delete names the Conditional's own id, so the Conditional removes
                        // itself after issuing its buffer commands.
                        SceneNode disable = resourceLoader.createElement("Delete");
                        disable.setAttribute("atNode", propagatorID);
                        buffer.appendChild(disable);
                    }
                }

                {
                    // This route goes into the Insert under par0, not into the buffer. It is
                    // therefore added together with the group and lets the route valuator activate
                    // the Conditional.
                    SceneNode route = resourceLoader.createElement("ROUTE");
                    route.setAttribute("fromNode",  routeValuator);
                    route.setAttribute("fromField", "outSFBool");
                    route.setAttribute("toNode",    propagatorID);
                    route.setAttribute("toField",   "activate");
                    insert.appendChild(route);
                }
            }

            // A second par, starting at this element's resolved end, is added to the extra items.
            // It inserts the route from the conditional valuator to the event valuator and sets
            // the conditional valuator to 1.
            SceneNode par = resourceLoader.createElement("par");
            par.setAttribute("begin", AttributeFormatter.formatTime(mediaEndOffset.offset));
            super.element.addExtraItem(par);
            {
                DomNode configsList = resourceLoader.createElement("Insert");
                par.appendChild(configsList);
                {
                    SceneNode route = resourceLoader.createElement("ROUTE");
                    route.setAttribute("fromNode",  conditionalValuator);
                    route.setAttribute("fromField", "outSFBool");
                    route.setAttribute("toNode",    eventValuator);
                    route.setAttribute("toField",   "inSFBool");
                    configsList.appendChild(route);
                }
                {
                    // This Replace is appended directly to the par, next to the Insert rather than
                    // inside it.
                    SceneNode replace = resourceLoader.createElement("Replace");
                    replace.setAttribute("atNode", conditionalValuator);
                    replace.setAttribute("atField", "inSFInt32");
                    replace.setAttribute("value", "1");
                    par.appendChild(replace);
                }
            }

            // Maps this element's sensor event onto the route valuator, with the group id as the
            // definition; a false result ends the method before any target event is built.
            success = MedMediaElement.createSensorEventMapping(super.element, true, routeValuator, mediaEndOffset, mediaBeginOffset, parentTiming,
                    mediaBeginTime, animationGroupID);
            if(!success) {
                if(debugLog)
                    log(1, 0, "AniSet.createInsertEventMapping() - exiting success=" + success);
                return(success);
            }

            // Builds one target event per qualifying target-media instance into the same Insert
            // and group children.
            success = createInsertEventMappingTarget(insert, content, animationGroupID, conditionalValuator, startValuator, mediaEndOffset, mediaBeginOffset, targetAnimation, targetMedia);
            if(!success) {
                if(debugLog)
                    log(1, 0, "AniSet.createInsertEventMapping() - exiting success=" + success);
                return(success);
            }

            if(debugLog)
                log(1, 0, "AniSet.createInsertEventMapping() - exiting success=" + true);
            return(true);
        }
        // Error path for any missing value. The bundle pattern "h" is formatted with the tag name
        // and, when present, the id, so a set element with id "s1" gives the argument set id="s1".
        format = new MessageFormat(resources.getString("h"));
        messageBuf = new StringBuffer();
        messageBuf.append(super.element.xmlElement.getTagName());
        String idVal = super.element.id;
        if((idVal != null) && !(idVal.equals(""))) {
            messageBuf.append(" ").append("id").append("=\"").append(idVal).append("\"");
        }
        // Logged at level 3 together with the XML element, whatever debugLog holds.
        log(3, 0, format.format(new Object[]{messageBuf}), super.element.xmlElement);
        // The element is detached before false is returned, and doTimingMapping() then stops
        // generating anything further for it.
        super.element.detach();
        if(debugLog)
            log(1, 0, "AniSet.createInsertEventMapping() - exiting success=" + false);
        return(false);
    }

    /**
     * This method create the code for a sensor event.
     *
     * @param par4             SceneNode
     * @param definition       String
     * @param routeValuator    String
     * @param cause            TimingAttribute
     * @param mediaEndOffset   TimingAttribute
     * @param mediaBeginOffset TimingAttribute
     * @param g                AttributeHolder
     * @return boolean
     */
    private boolean createInsertEventMappingSensorRoutes(SceneNode par4, String definition, String routeValuator, TimingAttribute cause, TimingAttribute mediaEndOffset, TimingAttribute mediaBeginOffset, AttributeHolder g)
    {
        // Walks the lifecycles of the sensor g and maps each repeat instance that ends later than
        // mediaEndOffset, until an item or instance begins later than mediaBeginOffset.
        if(debugLog) {
            log(1, 0, "AniSet.createInsertEventMappingSensorRoutes() - entered");
        }

        // The sensor must be a TimingElement, since it is then cast to ElementNode for its key;
        // any other holder returns false without adding routes.
        if(!(g instanceof TimingElement)) {
            if(debugLog) {
                super.element.reportError(1, 0, "AniSet.createInsertEventMappingSensorRoutes() - exiting sensor not a TimingElement" +
                        " success=" + false);
            }
            return(false);
        }
        //build lifecycle of each item
        ElementNode sourceNode = (ElementNode) g;
        TimeGraphManager timeGraphManager = super.element.eventDispatcher.timeScheduler;
        // Returning true from inside the loops ends the whole walk, so instances after the first
        // late-beginning item or repeat are not mapped.
        Vector timingSegmentList = timeGraphManager.getLifeCycles(sourceNode.uniqueKey);
        Enumeration e2 = timingSegmentList.elements();
        while(e2.hasMoreElements()) {
            SegmentBuilder timingSegment = (SegmentBuilder) e2.nextElement();
            if(timingSegment.segments.size() > 0) {
                Enumeration sequenceItems = timingSegment.segments.elements();
                while(sequenceItems.hasMoreElements()) {
                    TimingNode2 sequenceItem = (TimingNode2) sequenceItems.nextElement();
                    // An item that begins later than this element's resolved begin ends the walk
                    // with success.
                    if(sequenceItem.beginTime.isLaterThan(mediaBeginOffset)) {
                        if(debugLog) {
                            super.element.reportError(1, 0, "AniSet.createInsertEventMappingSensorRoutes() - exiting" +
                                    " success=" + true);
                        }
                        return(true);
                    }
                    // Only items that end later than this element's resolved end have their
                    // instances mapped.
                    if(sequenceItem.endOffset.isLaterThan(mediaEndOffset)) {
                        Vector groupInstance = sequenceItem.elasIds;
                        Enumeration groupInstances = sequenceItem.elasIds.elements();
                        while(groupInstances.hasMoreElements()) {
                            ElasId segmentInstance = (ElasId) groupInstances.nextElement();
                            // Repeat bounds come from the item's begin references: repeat 0 starts
                            // at beginTime and repeat k at beginRefs[k-1]; the last repeat ends at
                            // endOffset and the others at beginRefs[k]. With three keys and
                            // references [b0, b1], the repeats span beginTime–b0, b0–b1 and
                            // b1–endOffset.
                            int segmentIndex = segmentInstance.repeatIndex;
                            TimingAttribute segmentBeginOffset = null;
                            TimingAttribute segmentEndOffset = null;
                            if(segmentIndex == 0) {
                                segmentBeginOffset = sequenceItem.beginTime;
                            } else {
                                segmentBeginOffset = (TimingAttribute) sequenceItem.beginRefs.elementAt(segmentIndex - 1);
                            }
                            segmentEndOffset = null;
                            // The last repeat is recognised by comparing its repeat index with the
                            // number of instance keys, so the keys are expected to carry indexes 0
                            // to size-1.
                            if(groupInstance.size() - 1 == segmentIndex) {
                                segmentEndOffset = sequenceItem.endOffset;
                            } else {
                                segmentEndOffset = (TimingAttribute) sequenceItem.beginRefs.elementAt(segmentIndex);
                            }
                            // A repeat that begins later than this element's resolved begin ends
                            // the walk with success, even in the middle of an item.
                            if(segmentBeginOffset.isLaterThan(mediaBeginOffset)) {
                                if(debugLog) {
                                    super.element.reportError(1, 0, "AniSet.createInsertEventMappingSensorRoutes() - exiting" +
                                            " success=" + true);
                                }
                                return(true);
                            }
                            if(segmentEndOffset.isLaterThan(mediaEndOffset)) {
                                // Each qualifying repeat gets its own sensor mapping bounded by
                                // the repeat; the first failure is returned at once.
                                boolean subHasFound = MedMediaElement.createSensorEventMapping(sourceNode, false, routeValuator, segmentBeginOffset, segmentEndOffset, g, cause, definition);
                                if(!subHasFound) {
                                    if(debugLog)
                                        log(1, 0, "AniSet.createInsertEventMappingSensorRoutes() - exiting success=" + subHasFound);
                                    return(subHasFound);
                                }
                            }
                        }
                    }
                }
            } else {
                // A segment-less lifecycle is described as a whole by the sensor's active
                // interval.
                TimingResolver compoundActiveInterval = timeGraphManager.getActiveInterval(sourceNode.uniqueKey);
                TimingAttribute segmentEndOffset = compoundActiveInterval.resolveEnd();
                TimingAttribute segmentBeginOffset = compoundActiveInterval.resolveBegin();
                // Success is returned without mapping when the interval ends later than this
                // element's resolved begin, or when this element's resolved end is later than the
                // interval's begin. Only otherwise is the interval mapped.
                if(segmentEndOffset.isLaterThan(mediaBeginOffset) || mediaEndOffset.isLaterThan(segmentBeginOffset)) {
                    if(debugLog)
                        super.element.reportError(1, 0, "AniSet.createInsertEventMappingSensorRoutes() - exiting success=" + true);
                    return(true);
                }
                // Maps the interval as a single instance; a false result is returned at once.
                boolean subHasFound = MedMediaElement.createSensorEventMapping(sourceNode, false, routeValuator, segmentEndOffset, segmentBeginOffset, g, cause, definition);
                if(!subHasFound) {
                    if(debugLog)
                        log(1, 0, "AniSet.createInsertEventMappingSensorRoutes() - exiting success=" + subHasFound);
                    return(subHasFound);
                }
            }
        }
        if(debugLog)
            log(1, 0, "AniSet.createInsertEventMappingSensorRoutes() - exiting success=" + true);
        return(true);
    }

    /**
     * This method create the target events of every instance of the target media.
     *
     * @param insert              SceneNode
     * @param content             SceneNode
     * @param definition          String
     * @param conditionalValuator String
     * @param startValuator       String
     * @param mediaEndOffset      TimingAttribute
     * @param mediaBeginOffset    TimingAttribute
     * @param targetAnimation     AttributeAccess
     * @param targetMedia         TimingElement
     * @return  boolean - return false on error
     */
    private boolean createInsertEventMappingTarget(SceneNode insert, SceneNode content, String definition, String conditionalValuator, String startValuator, TimingAttribute mediaEndOffset, TimingAttribute mediaBeginOffset, AttributeAccess targetAnimation, TimingElement targetMedia)
    {
        // Emits target events for the instances of the target media, using the same begin and end
        // rules as the sensor walk.
        if(debugLog) {
            log(1, 0, "AniSet.createInsertEventMappingTarget() - entered");
        }
        boolean hasFound = false;

        // Without a timing ancestor there is one event. It replaces the field named by the set
        // attribute's label, is timed at offset 0 and has no parent interval, so it is scheduled
        // through a par.
        if(targetMedia == null) {
            hasFound = createInsertEventMappingTargetEvent(insert, content, definition, conditionalValuator, startValuator, targetAnimation, targetAnimation.getAttributeLabel(getSetName()), new TimingAttribute(1, (long)0), null);
            if(debugLog) {
                log(1, 0, "AniSet.createInsertEventMappingTarget() - exiting success=" + hasFound);
            }
            return(hasFound);
        }
        TimeGraphManager timeGraphManager = super.element.eventDispatcher.timeScheduler;
        // Each instance of the target media is visited lifecycle by lifecycle, with the same early
        // exits as the sensor walk.
        Enumeration e = timeGraphManager.getLifeCycles(((ElementNode)targetMedia).uniqueKey).elements();
        while(e.hasMoreElements()) {
            SegmentBuilder timingSegment = (SegmentBuilder) e.nextElement();
            if(timingSegment.segments.size() > 0) {
                Enumeration sequenceItems = timingSegment.segments.elements();
                while(sequenceItems.hasMoreElements()) {
                    TimingNode2 sequenceItem = (TimingNode2) sequenceItems.nextElement();
                    // An item that begins later than this element's resolved begin ends the walk
                    // with success.
                    if(sequenceItem.beginTime.isLaterThan(mediaBeginOffset)) {
                        if(debugLog)
                            log(1, 0, "AniSet.createInsertEventMappingTarget() - exiting success=" + true);
                        return(true);
                    }
                    if(sequenceItem.endOffset.isLaterThan(mediaEndOffset)) {
                        Vector groupInstance = sequenceItem.elasIds;
                        Enumeration groupInstances = sequenceItem.elasIds.elements();
                        while(groupInstances.hasMoreElements()) {
                            ElasId segmentInstance = (ElasId) groupInstances.nextElement();
                            int segmentIndex = segmentInstance.repeatIndex;
                            TimingAttribute segmentBeginOffset = null;
                            TimingAttribute segmentEndOffset = null;
                            if(segmentIndex == 0) {
                                segmentBeginOffset = sequenceItem.beginTime;
                            } else {
                                segmentBeginOffset = (TimingAttribute) sequenceItem.beginRefs.elementAt(segmentIndex - 1);
                            }
                            segmentEndOffset = null;
                            if(groupInstance.size() - 1 == segmentIndex) {
                                segmentEndOffset = sequenceItem.endOffset;
                            } else {
                                segmentEndOffset = (TimingAttribute) sequenceItem.beginRefs.elementAt(segmentIndex);
                            }
                            if(segmentBeginOffset.isLaterThan(mediaBeginOffset)) {
                                if(debugLog)
                                    log(1, 0, "AniSet.createInsertEventMappingTarget() - exiting success=" + true);
                                return(true);
                            }
                            if(segmentEndOffset.isLaterThan(mediaEndOffset)) {
                                // The instance's field id is built from the set attribute name and
                                // its instance key. Passing no parent interval makes the event
                                // fire from a par at the repeat's begin.
                                hasFound = createInsertEventMappingTargetEvent(insert, content, definition, conditionalValuator, startValuator, targetAnimation, targetAnimation.getIdForName(getSetName(), segmentInstance), segmentBeginOffset, null);
                                if(!hasFound) {
                                    if(debugLog)
                                        log(1, 0, "AniSet.createInsertEventMappingTarget() - exiting success=" + hasFound);
                                    return(hasFound);
                                }
                            }
                        }
                    }
                }
            } else {
                // A segment-less lifecycle is used only when its resolved begin is later than this
                // element's resolved end and its resolved end is earlier than this element's
                // resolved begin.
                TimingResolver compoundActiveInterval = timeGraphManager.getActiveInterval(((ElementNode)targetMedia).uniqueKey);
                TimingAttribute segmentEndOffset = compoundActiveInterval.resolveEnd();
                if(compoundActiveInterval.resolveBegin().isLaterThan(mediaEndOffset) && segmentEndOffset.isEarlierThan(mediaBeginOffset)) {
                    ElasId segmentInstance = compoundActiveInterval.beginRef;
                    TimingResolver parent = compoundActiveInterval;
                    // The resolver is passed on only when it has a parent, which binds the event
                    // to that parent's event; otherwise the event is scheduled at the resolved end
                    // through a par.
                    if(compoundActiveInterval.hasNoParent()) {
                        parent = null;
                    }
                    hasFound = createInsertEventMappingTargetEvent(insert, content, definition, conditionalValuator, startValuator, targetAnimation, targetAnimation.getIdForName(getSetName(), segmentInstance), segmentEndOffset, parent);
                    if(!hasFound) {
                        if(debugLog)
                            log(1, 0, "AniSet.createInsertEventMappingTarget() - exiting success=" + hasFound);
                        return(hasFound);
                    }
                }
            }
        }

        if(debugLog) {
            log(1, 0, "AniSet.createInsertEventMappingTarget() - exiting success=" + true);
        }
        return(true);
    }

    /**
     * Creates the conditionals and valuator of one target event.
     *
     * @param insert              SceneNode
     * @param content             SceneNode
     * @param definition          String
     * @param conditionalValuator String
     * @param startValuator       String
     * @param targetNode          AttributeAccess
     * @param targetMediaId       String
     * @param cause               TimingAttribute
     * @param parentChild         TimingResolver - null when the interval has no parent
     * @return  boolean - return false on error
     */
    private boolean createInsertEventMappingTargetEvent(SceneNode insert, SceneNode content, String definition, String conditionalValuator, String startValuator, AttributeAccess targetNode, String targetMediaId, TimingAttribute cause, TimingResolver parentChild)
    {
        // Builds three nodes for one target instance: a Conditional whose buffer replaces the
        // target field, a Valuator that triggers the activator, and an activator Conditional that
        // wires the start valuator to the first Conditional and then removes itself.
        if(debugLog)
            log(1, 0, "AniSet.createInsertEventMappingTargetEvent() - entered");
        DomDocument  resourceLoader = super.element.resourceLoader;
        boolean       success;
        String        idSuffix = super.element.id;

        // Same suffix rule as in createInsertEventMapping(): "_" plus the element id, or nothing
        // for a null or empty id.
        if((idSuffix == null) || (idSuffix.equals(""))) {
            idSuffix = null;
        } else {
            idSuffix = "_" + idSuffix;
        }

        // Conditional which replaces the value of the target
        SceneNode conditional = resourceLoader.createElement("Conditional");
        String conditionalID = IdManager.nextIdOfType(12);
        if(idSuffix != null) {
            conditionalID = conditionalID + idSuffix;
        }
        conditional.setAttribute("DEF", conditionalID);
        content.appendChild(conditional);
        SceneNode replaces = resourceLoader.createElement("buffer");
        conditional.appendChild(replaces);
        // The Replace carries the converted `to` value for the field named by targetMediaId;
        // createReplaceForField() as shown always returns true.
        success = createReplaceForField(replaces, targetNode, targetMediaId);
        if(!success) {
            return(success);
        }

        // Uses the same Factor1 0 and Offset1 1 as the group valuators; its boolean output
        // activates the activator through the route added to the shared Insert.
        SceneNode valuator = resourceLoader.createElement("Valuator");
        String valuatorID = IdManager.nextIdOfType(13);
        if(idSuffix != null) {
            valuatorID = valuatorID + idSuffix;
        }
        valuator.setAttribute("DEF", valuatorID);
        valuator.setAttribute("Factor1", "0");
        valuator.setAttribute("Offset1", "1");
        content.appendChild(valuator);

        // Conditional which routes the start valuator to the first conditional and disables itself
        SceneNode activator = resourceLoader.createElement("Conditional");
        String activatorID = IdManager.nextIdOfType(12);
        if(idSuffix != null) {
            activatorID = activatorID + idSuffix;
        }
        activator.setAttribute("DEF", activatorID);
        content.appendChild(activator);
        // The activator's buffer holds, in order, an Insert with the route from the start valuator
        // to the first Conditional, a Replace setting the conditional valuator to 1, and a Delete
        // of the activator itself.
        DomNode routesList = resourceLoader.createElement("buffer");
        activator.appendChild(routesList);
        DomNode routes = routesList.appendChild(resourceLoader.createElement("Insert"));
        {
            SceneNode route = resourceLoader.createElement("ROUTE");
            route.setAttribute("fromNode",  startValuator);
            route.setAttribute("fromField", "outSFBool");
            route.setAttribute("toNode",    conditionalID);
            route.setAttribute("toField",   "activate");
            routes.appendChild(route);
        }
        {
            SceneNode replace = resourceLoader.createElement("Replace");
            replace.setAttribute("atNode", conditionalValuator);
            replace.setAttribute("atField", "inSFInt32");
            replace.setAttribute("value", "1");
            routesList.appendChild(replace);
        }
        {
            SceneNode disable = resourceLoader.createElement("Delete");
            disable.setAttribute("atNode", activatorID);
            routesList.appendChild(disable);
        }
        {
            // Placed in the shared Insert, so the route exists as soon as the animation group is
            // inserted.
            SceneNode route = resourceLoader.createElement("ROUTE");
            route.setAttribute("fromNode",  valuatorID);
            route.setAttribute("fromField", "outSFBool");
            route.setAttribute("toNode",    activatorID);
            route.setAttribute("toField",   "activate");
            insert.appendChild(route);
        }

        // With a parent interval the valuator is driven by the parent's event through a sensor
        // mapping; otherwise a par at the cause time sets it directly.
        if((parentChild != null) && !parentChild.hasNoParent()) {
            // The interval starts on an event of its parent
            TimingAttribute parentBegin = parentChild.resolveBegin();
            Vector parentValues = parentChild.parent.getChildren();
            // The third child of the parent attribute is the event attribute, matching the
            // three-child shape that doTimingMapping() checks.
            TimingAttribute parentTime = (TimingAttribute) parentValues.elementAt(2);
            AttributeHolder parentNode = null;
            String parentID = parentTime.elementId;

            // A null element id makes the target node itself the event source; here only null
            // counts, and an empty id is looked up in the table.
            if(parentID == null) {
                parentNode = (AttributeHolder) targetNode;
            } else {
                parentNode = (AttributeHolder) super.element.idTable.get(parentID);
            }
            // The target node is passed as the ElementNode that owns the mapping, with the new
            // valuator as the route target and the group id as the definition.
            success = MedMediaElement.createSensorEventMapping((ElementNode)targetNode, false, valuatorID, cause, parentBegin, parentNode, parentTime, definition);

            if(!success) {
                if(debugLog)
                    log(1, 0, "AniSet.createInsertEventMappingTargetEvent() - exiting success=" + success);
                return(success);
            }
        } else {
            // par2 begins at the cause offset and is added to the content items. For a repeat
            // starting at 4s, its Replace sets the valuator's integer input to 1 at 4s, which
            // activates the activator.
            SceneNode par2 = resourceLoader.createElement("par");
            par2.setAttribute("begin", AttributeFormatter.formatTime(cause.offset));
            super.element.addContentItem(par2);
            {
                SceneNode route = resourceLoader.createElement("Replace");
                route.setAttribute("atNode", valuatorID);
                route.setAttribute("atField", "inSFInt32");
                route.setAttribute("value", "1");
                par2.appendChild(route);
            }
        }

        if(debugLog)
            log(1, 0, "AniSet.createInsertEventMappingTargetEvent() - exiting success=" + true);
        return(true);
    }

    /**
     * Configure the target node for one instance of the animation.
     *
     * @param mapping ElasId
     * @return boolean
     */
    private boolean createInsertMapping(ElasId mapping)
    {
        // Resolves the begin time of one instance key and chooses between a fixed-time mapping and
        // an event-driven one.
        if(debugLog)
            log(1, 0, "AniSet.createInsertMapping() - entered");
        TimeGraphManager timeGraphManager = super.element.eventDispatcher.timeScheduler;
        // elementKey selects the lifecycle list and lifeCycleIndex one lifecycle in it; elementAt
        // throws ArrayIndexOutOfBoundsException for an index outside the list.
        Vector sequenceItems = ((SegmentBuilder) timeGraphManager.getLifeCycles(mapping.elementKey).elementAt(mapping.lifeCycleIndex)).segments;
        boolean success;

        if(sequenceItems.size() > 0) {
            // intervalIndex picks the sequence item, and the repeat index picks the begin: repeat
            // 0 uses beginTime, and repeat 2, for example, uses beginRefs[1].
            TimingNode2 sequenceItem = (TimingNode2) sequenceItems.elementAt(mapping.intervalIndex);
            int segmentIndex = mapping.repeatIndex;
            TimingAttribute targetBeginOffset;

            if(segmentIndex == 0) {
                targetBeginOffset = sequenceItem.beginTime;
            } else {
                targetBeginOffset = (TimingAttribute)sequenceItem.beginRefs.elementAt(segmentIndex - 1);
            }
            success = createInsertMappingAt(mapping, targetBeginOffset);
        } else {
            // Without sequence items this element's active interval is used. With no parent the
            // mapping is fixed at the resolved end; otherwise it depends on a parent event and
            // createInsertEventMapping() takes over.
            TimingResolver compoundActiveInterval = timeGraphManager.getActiveInterval(super.element.uniqueKey);
            TimingAttribute targetEndOffset = compoundActiveInterval.resolveEnd();
            if(compoundActiveInterval.hasNoParent()) {
                success = createInsertMappingAt(mapping, targetEndOffset);
            } else {
                success = createInsertEventMapping(mapping);
            }
        }
        if(debugLog)
            log(1, 0, "AniSet.createInsertMapping() - exiting success=" + success);
        return(success);
    }

    private boolean createInsertMappingAt(ElasId mapping, TimingAttribute time)
    {
        // Schedules the Replace commands for one instance at a fixed time by adding a par with
        // that begin to the extra items.
        SceneNode par = super.element.resourceLoader.createElement("par");
        par.setAttribute("begin", AttributeFormatter.formatTime(time.offset));
        super.element.addExtraItem(par);
        AttributeAccess targetAnimation = ((AnimationBaseElement)this.treeSet).targetAnimation;
        //search in the parent timeline the animation instance
        ElementNode parentTiming;

        // The loop has an empty body; only its update step runs, climbing from the target to the
        // nearest TimingElement ancestor.
        for(parentTiming = (ElementNode) targetAnimation; (parentTiming != null) && !(parentTiming instanceof TimingElement);
                parentTiming = (ElementNode)((ElementTree)parentTiming).parent) {
        }
        // Without a timing ancestor, a single Replace on the attribute label of the set name goes
        // into the par.
        if(parentTiming == null) {
            return(createReplaceForField(par, targetAnimation, targetAnimation.getAttributeLabel(getSetName())));
        }
        // Otherwise every instance of the ancestor whose span contains the time gets its own
        // Replace in the same par.
        Enumeration e = super.element.eventDispatcher.timeScheduler.getLifeCycles(parentTiming.uniqueKey).elements();
        while(e.hasMoreElements()) {
            SegmentBuilder timingSegment = (SegmentBuilder) e.nextElement();
            if(timingSegment.segments.size() > 0) {
                Enumeration sequenceItems = timingSegment.segments.elements();
                while(sequenceItems.hasMoreElements()) {
                    TimingNode2 sequenceItem = (TimingNode2) sequenceItems.nextElement();
                    TimingAttribute sequenceBeginOffset = sequenceItem.beginTime;
                    TimingAttribute sequenceEndOffset = sequenceItem.endOffset;
                    // Items whose span does not contain the time are skipped with all their
                    // instances.
                    if(time.isEarlierThan(sequenceBeginOffset) || time.isLaterThan(sequenceEndOffset)) {
                        continue;
                    }
                    Vector groupInstance = sequenceItem.elasIds;
                    Enumeration groupInstances = sequenceItem.elasIds.elements();
                    while(groupInstances.hasMoreElements()) {
                        ElasId segmentInstance = (ElasId) groupInstances.nextElement();
                        // Repeat bounds follow the begin-reference rule used elsewhere. For a time
                        // of 4s, an item spanning 0s–10s, beginRefs [5s] and two keys, repeat 0
                        // spans 0s–5s and gets a Replace, while repeat 1 spans 5s–10s and is
                        // skipped.
                        int segmentIndex = segmentInstance.repeatIndex;
                        TimingAttribute segmentBeginOffset = null;
                        if(segmentIndex == 0) {
                            segmentBeginOffset = sequenceBeginOffset;
                        } else {
                            segmentBeginOffset = (TimingAttribute) sequenceItem.beginRefs.elementAt(segmentIndex - 1);
                        }
                        TimingAttribute segmentEndOffset = null;
                        if(groupInstance.size() - 1 == segmentIndex) {
                            segmentEndOffset = sequenceEndOffset;
                        } else {
                            segmentEndOffset = (TimingAttribute) sequenceItem.beginRefs.elementAt(segmentIndex);
                        }
                        if(time.isEarlierThan(segmentBeginOffset) || time.isLaterThan(segmentEndOffset)) {
                            continue;
                        }
                        boolean hasFound = createReplaceForField(par, targetAnimation, targetAnimation.getIdForName(getSetName(), segmentInstance));
                        if(!hasFound) {
                            return(hasFound);
                        }
                    }
                }
            } else {
                // A segment-less lifecycle of the ancestor makes this instance event-driven;
                // createInsertEventMapping() then runs in addition to the par already added.
                if(!createInsertEventMapping(mapping)) {
                    return(false);
                }
            }
        }
        return(true);
    }

    /**
     * Public entry point that runs the whole timing mapping; the result is only traced when
     * debugLog is set.
     */
    public void reset()
    {
        if(debugLog)
            log(1, 0, "AniSet.doMapping() - entered convertElement=" + super.element);
        int value = 1;
        boolean success = doTimingMapping();
        if(debugLog)
            log(1, 0, "AniSet.doMapping() - exiting success=" + success);
    }

    /**
     * Configure the target for the animation node
     *
     * @return boolean
     */
    private boolean doTimingMapping()
    {
        // Validates each interval of this element before generating anything for it, and stops at
        // the first invalid one after logging and detaching.
        if(debugLog) {
            log(1, 0, "AniSet.doTimingMapping() - entered");
        }
        boolean invalidMapping = false;
        TimeGraphManager timeGraphManager = super.element.eventDispatcher.timeScheduler;
        Vector timingSegmentList = timeGraphManager.getLifeCycles(super.element.uniqueKey);
        if(debugLog) {
            MedMediaElement.logLifeCycles(super.element, "AniSet.doTimingMapping()", debugLog);
        }
        Enumeration timingItems = timingSegmentList.elements();
        // Configure the mapping
        while(timingItems.hasMoreElements()) {
            SegmentBuilder timingSegment = (SegmentBuilder) timingItems.nextElement();
            if(timingSegment.segments.size() > 0) {
                Enumeration sequenceItems = timingSegment.segments.elements();
                while(sequenceItems.hasMoreElements()) {
                    TimingNode2 sequenceItem = (TimingNode2) sequenceItems.nextElement();
                    // The flag is reset for every item, so each item is judged on its own
                    // attributes.
                    invalidMapping = false;
                    // The names are crossed: targetBeginTimeTree holds the item's endTime and
                    // targetEndTimeTree its beginTime. Both must be of kind 1, while endOffset may
                    // be of kind 1 or 9.
                    TimingAttribute targetBeginTimeTree = sequenceItem.endTime;
                    TimingAttribute targetEndTimeTree = sequenceItem.beginTime;
                    TimingAttribute targetBeginOffset = sequenceItem.endOffset;

                    // Only media time is supported
                    if((targetBeginTimeTree == null) || (targetEndTimeTree == null) || (targetBeginOffset == null)) {
                        invalidMapping = true;
                    }
                    if(!invalidMapping) {
                        switch(targetBeginTimeTree.kind){
                            case 1:
                                break;

                            default:
                                invalidMapping = true;
                                break;
                        }
                    }
                    if(!invalidMapping) {
                        switch(targetEndTimeTree.kind){
                            case 1:
                                break;

                            default:
                                invalidMapping = true;
                                break;
                        }
                    }
                    if(!invalidMapping) {
                        switch(targetBeginOffset.kind){
                            case 1:
                            case 9:
                                break;

                            default:
                                invalidMapping = true;
                                break;
                        }
                    }
                    if(!invalidMapping) {
                        // Every begin reference must also be of kind 1; the loop does not stop at
                        // the first bad one, but the flag stays set.
                        Enumeration treeSequenceItems = sequenceItem.beginRefs.elements();
                        while(treeSequenceItems.hasMoreElements()) {
                            TimingAttribute treeSequenceItem = (TimingAttribute) treeSequenceItems.nextElement();
                            switch(treeSequenceItem.kind){
                                case 1:
                                    break;

                                default:
                                    invalidMapping = true;
                            }
                        }
                    }
                    // Same report as in createInsertEventMapping(): the "h" pattern with the tag
                    // name and optional id, logged at level 3, then the element is detached.
                    if(invalidMapping) {
                        Format format = new MessageFormat(resources.getString("h"));
                        StringBuffer messageBuf = new StringBuffer();
                        messageBuf.append(super.element.xmlElement.getTagName());
                        String idVal = super.element.id;
                        if((idVal != null) && !(idVal.equals(""))) {
                            messageBuf.append(" ").append("id").append("=\"").append(idVal).append("\"");
                        }
                        log(3, 0, format.format(new Object[]{messageBuf}), super.element.xmlElement);
                        super.element.detach();
                        if(debugLog)
                            log(1, 0, "AniSet.doTimingMapping() - exiting success=" + false);
                        return(false);
                    }
                    // Each instance key of a valid item is mapped in turn; the first failure
                    // abandons the item's remaining keys and all later items.
                    Enumeration treeSequenceItems = sequenceItem.elasIds.elements();
                    while(treeSequenceItems.hasMoreElements()) {
                        ElasId treeSequenceItem = (ElasId) treeSequenceItems.nextElement();
                        boolean success = createInsertMapping(treeSequenceItem);
                        if(!success) {
                            if(debugLog)
                                log(1, 0, "AniSet.doTimingMapping() - exiting success=" + success);
                            return(success);
                        }
                        success = checkMapping(treeSequenceItem);
                        if(!success) {
                            if(debugLog)
                                log(1, 0, "AniSet.doTimingMapping() - exiting success=" + success);
                            return(success);
                        }
                    }
                }
            } else {
                invalidMapping = false;
                // A segment-less lifecycle is validated through the active interval. A null
                // interval leaves every attribute null, which the next check also treats as
                // invalid.
                TimingResolver TREE = timeGraphManager.getActiveInterval(super.element.uniqueKey);
                if(TREE == null) {
                    invalidMapping = true;
                }
                TimingAttribute treeTimeTree0 = null;
                TimingAttribute treeOffset = null;
                TimingAttribute treeTimeTree1 = null;
                TimingAttribute treeTimeTree2 = null;
                TimingAttribute treeTimeTree3 = null;
                TimingAttribute treeEndValue = null;
                TimingAttribute treeDuration = null;
                Vector treeTimeTree1Values0 = null;
                TimingAttribute treeTimeTree1Value1 = null;
                Vector treeTimeTree2Values = null;
                TimingAttribute treeTimeTree1Value0 = null;
                if(!invalidMapping) {
                    treeTimeTree0 = TREE.resolveEnd();
                    treeOffset = TREE.offset;
                    treeTimeTree1 = TREE.parent;
                    treeTimeTree2 = TREE.resolveBegin();
                    treeTimeTree3 = TREE.begin;
                    treeEndValue = TREE.endValue;
                    treeDuration = TREE.duration;
                }
                // The resolved begin and the duration must exist, and the resolved end must exist
                // with kind 1.
                if((treeTimeTree2 == null) || (treeDuration == null) || (treeTimeTree0 == null) || (treeTimeTree0.kind != 1)) {
                    invalidMapping = true;
                }
                if(!invalidMapping) {
                    switch(treeTimeTree2.kind){
                        case 1:
                        case 9:
                            break;

                        default:
                            invalidMapping = true;
                            break;
                    }
                }
                if(!invalidMapping) {
                    switch(treeDuration.kind){
                        case 1:
                        case 9:
                            break;
                        default:
                            invalidMapping = true;
                            break;
                    }
                }
                if(!invalidMapping) {
                    // With no parent, only the offset is checked and must be of kind 1. With a
                    // parent, the parent attribute must be of kind 11 with exactly three children:
                    // kind 1, then kind 1 or 9, then a kind 4 event whose index is in the accepted
                    // list and whose element id resolves to an AttributeHolder that is also a
                    // TimingElement.
                    if(TREE.hasNoParent()) {
                        if((treeOffset == null) || (treeOffset.kind != 1)) {
                            invalidMapping = true;
                        }
                    } else if((treeTimeTree1 != null) && (treeTimeTree1.kind == 11)) {
                        treeTimeTree1Values0 = treeTimeTree1.getChildren();
                        if(treeTimeTree1Values0.size() != 3) {
                            invalidMapping = true;
                        } else {
                            if(((TimingAttribute)treeTimeTree1Values0.get(0)).kind != 1) {
                                invalidMapping = true;
                            }
                            switch(((TimingAttribute)treeTimeTree1Values0.get(1)).kind){
                                case 1:
                                case 9:
                                    break;
                                default:
                                    invalidMapping = true;
                                    break;
                            }
                            treeTimeTree1Value1 = (TimingAttribute)treeTimeTree1Values0.get(2);
                            if(treeTimeTree1Value1.kind != 4) {
                                invalidMapping = true;
                            } else {
                                switch(treeTimeTree1Value1.eventIndex){
                                    case 0:
                                    case 3:
                                    case 4:
                                    case 11:
                                    case 15:
                                    case 16:
                                        break;
                                    default:
                                        invalidMapping = true;
                                        break;
                                }
                                // A null id resolves to this element; unlike in
                                // createInsertEventMapping(), an empty id is looked up in the
                                // table.
                                String parentID = treeTimeTree1Value1.elementId;
                                Object parentnode = null;
                                if(parentID == null) {
                                    parentnode = super.element;
                                } else {
                                    parentnode = super.element.idTable.get(parentID);
                                }
                                if((parentnode == null) || !(parentnode instanceof AttributeHolder) || !(parentnode instanceof TimingElement)) {
                                    invalidMapping = true;
                                }
                            }
                        }
                    } else {
                        invalidMapping = true;
                    }
                }
                if(!invalidMapping) {
                    // An unresolved interval needs a begin attribute of kind 1 or 9. A resolved
                    // one needs an end value of kind 11 with the same three-child shape as the
                    // parent attribute.
                    if(TREE.isUnresolved()) {
                        if(treeTimeTree3 == null) {
                            invalidMapping = true;
                        } else {
                            switch(treeTimeTree3.kind){
                                case 1:
                                case 9:
                                    break;
                                default:
                                    invalidMapping = true;
                                    break;
                            }
                        }
                    } else if((treeEndValue != null) && (treeEndValue.kind == 11)) {
                        treeTimeTree2Values = treeEndValue.getChildren();
                        if(treeTimeTree2Values.size() != 3) {
                            invalidMapping = true;
                        } else {
                            if(((TimingAttribute)treeTimeTree2Values.get(0)).kind != 1) {
                                invalidMapping = true;
                            }
                            switch(((TimingAttribute)treeTimeTree2Values.get(1)).kind){
                                case 1:
                                case 9:
                                    break;
                                default:
                                    invalidMapping = true;
                                    break;
                            }
                            treeTimeTree1Value0 = (TimingAttribute)treeTimeTree2Values.get(2);
                            if(treeTimeTree1Value0.kind != 4) {
                                invalidMapping = true;
                            } else {
                                switch(treeTimeTree1Value0.eventIndex){
                                    case 0:
                                    case 3:
                                    case 4:
                                    case 11:
                                    case 15:
                                    case 16:
                                        break;
                                    default:
                                        invalidMapping = true;
                                        break;
                                }
                                String parentID = treeTimeTree1Value0.elementId;
                                Object parentnode = null;
                                if(parentID == null) {
                                    parentnode = super.element;
                                } else {
                                    parentnode = super.element.idTable.get(parentID);
                                }
                                if((parentnode == null) || !(parentnode instanceof AttributeHolder) || !(parentnode instanceof TimingElement)) {
                                    invalidMapping = true;
                                }
                            }
                        }
                    } else {
                        invalidMapping = true;
                    }
                }
                // Any failed check gives the same logged message and detachment as the segment
                // path.
                if(invalidMapping) {
                    Format format = new MessageFormat(resources.getString("h"));
                    StringBuffer messageBuf = new StringBuffer();
                    messageBuf.append(super.element.xmlElement.getTagName());
                    String idVal = super.element.id;
                    if((idVal != null) && !(idVal.equals(""))) {
                        messageBuf.append(" ").append("id").append("=\"").append(idVal).append("\"");
                    }
                    log(3, 0, format.format(new Object[]{messageBuf}), super.element.xmlElement);
                    super.element.detach();
                    if(debugLog)
                        log(1, 0, "AniSet.doTimingMapping() - exiting success=" + false);
                    return(false);
                }
                // The interval's begin reference is the single instance key mapped for a
                // segment-less lifecycle.
                ElasId treeTimeTree2Key = TREE.beginRef;
                boolean success = createInsertMapping(treeTimeTree2Key);
                if(!success) {
                    if(debugLog)
                        log(1, 0, "AniSet.doTimingMapping() - exiting success=" + success);
                    return(success);
                }
                success = checkMapping(treeTimeTree2Key);
                if(!success) {
                    if(debugLog)
                        log(1, 0, "AniSet.doTimingMapping() - exiting success=" + success);
                    return(success);
                }
            }
        }
        if(debugLog) {
            log(1, 0, "AniSet.doTimingMapping() - exiting success=" + true);
        }
        return(true);
    }

    /**
     * Builds one Replace that writes the set element's `to` value, converted to the field's
     * format, into the field of the node named by definition.
     */
    private boolean createReplaceForField(SceneNode parent, AttributeAccess animationNode, String definition)
    {
        String animationSetName = getSetName();
        String animationValueType;
        String value;
        String convertedValue;
        Object objectValue = null;
        Integer integerValue;
        Float floatValue;
        Float floatPairValue0;
        Float floatPairValue1;

        // The alternate name becomes the atField of the Replace; type and code of the set
        // attribute are read from the target.
        animationValueType = animationNode.getAttributeAltName(animationSetName);
        int type = animationNode.getAttributeType(animationSetName);
        int code = animationNode.getAttributeCode(animationSetName);

        // checkValue() returns the `to` value for this type and code; the code then chooses the
        // matching parser and formatter.
        value = animationNode.checkValue(animationSetName, ((AnimationBaseElement)treeSet).to, type, code);
        // Codes 3, 4 and 5 write an empty value when parsing yields null; codes not listed copy
        // the checked value unchanged.
        switch(code){
            case 2:
                {
                    convertedValue = AttributeFormatter.formatBooleans(ParseUtil.parseBooleans(value));
                    break;
                }
            case 3:
                {
                    floatValue = ParseUtil.parseFloat(value);
                    if(floatValue != null) {
                        convertedValue = AttributeFormatter.formatFloat(floatValue.floatValue());
                    } else {
                        convertedValue = "";
                    }
                    break;
                }
            case 4:
                {
                    // Only the first two floats of the parsed pair are formatted.
                    Vector floatPair = ParseUtil.parseFloatPair(value);
                    if(floatPair != null) {
                        floatPairValue0 = (Float) floatPair.elementAt(0);
                        floatPairValue1 = (Float) floatPair.elementAt(1);
                        convertedValue = AttributeFormatter.formatPair(floatPairValue0.floatValue(), floatPairValue1.floatValue());
                    } else {
                        convertedValue = "";
                    }
                    break;
                }
            case 5:
                {
                    integerValue = ParseUtil.parseInteger(value);
                    if(integerValue != null) {
                        // A parsed Integer 12 becomes the text "12"; the concatenation already
                        // produces the string that String.valueOf returns.
                        convertedValue = String.valueOf(integerValue + "");
                    } else {
                        convertedValue = "";
                    }
                    break;
                }
            case 7:
                {
                    convertedValue = AttributeFormatter.quoteStrings(ParseUtil.parseQuotedStrings(value));
                    break;
                }
            case 8:
                {
                    convertedValue = AttributeFormatter.formatIntegers(ParseUtil.parseIntegers(value));
                    break;
                }
            case 9:
                {
                    convertedValue = AttributeFormatter.formatColors(ParseUtil.parseColors(value));
                    break;
                }
            case 10:
                {
                    convertedValue = AttributeFormatter.formatFloats(ParseUtil.parseFloats(value));
                    break;
                }
            case 11:
                {
                    convertedValue = AttributeFormatter.formatFontStyle(ParseUtil.parseFontStyle(value));
                    break;
                }
            default:
                {
                    convertedValue = value;
                    break;
                }
        }
        // The Replace is appended to the given parent and the method always reports success.
        SceneNode replace = super.element.resourceLoader.createElement("Replace");
        replace.setAttribute("atNode", definition);
        replace.setAttribute("atField", animationValueType);
        replace.setAttribute("value", convertedValue);
        parent.appendChild(replace);
        return(true);
    }

    // Get the set attribute name
    private String getSetName()
    {
        // Reads treeSet, so it must not be called before configure() has stored the set element.
        return(treeSet.attributeName);
    }

    public void configure(AlroFenConverter mediaElementMapping,
    ElementNode spatializationElement)
    throws Exception
    {
        // The superclass is configured first. The element must then be an
        // AnimateAttributeValidator; otherwise an Exception with an empty message is thrown and
        // treeSet keeps its earlier value, which is null for a new converter.
        super.configure(mediaElementMapping, spatializationElement);

        if(spatializationElement instanceof AnimateAttributeValidator) {
            treeSet = (AnimateAttributeValidator) spatializationElement;
        } else {
            if(debugLog) {
                log(1, 0, "AniSet.init() - element=" + spatializationElement + " is not an instance of set");
            }
            throw new Exception("");
        }
        if(debugLog) {
            log(1, 0, "AniSet.init() - treeSet_=" + treeSet);
        }
    }

    public String toString()
    {
        // Wraps the superclass text in "<set>" and "</set>", so a superclass text of X gives
        // <set>X</set>.
        StringBuffer buf = new StringBuffer();
        buf.append("<").append("set").append(">");
        buf.append(super.toString());
        buf.append("</").append("set").append(">");
        return(buf.toString());
    }
}
