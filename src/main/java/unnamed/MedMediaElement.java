/*
 * Maps one media element's lifecycles onto scene commands: each lifecycle key gets an insertion
 * par, which builds the nested group, switch, transform and sensor nodes and hands the innermost
 * children node to the subclass's createMediaMapping, and a deletion par that removes them again.
 * configure binds the tree element and looks up the optional transformation and hotspot handlers
 * once. reset then runs doTimingMapping, which checks every lifecycle's timing and calls
 * createInsertMapping before createDeleteMapping for each key, stopping at the first failure.
 * Lifecycles with segments have fixed times. Lifecycles without them use the element's
 * active-interval resolver, and their begin and end events become Conditional nodes fired through
 * Valuator routes built by createSensorEventMapping. Each DEF id is stored in element.nameTable so
 * that later atNode, toNode and USE references can find it.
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
 * Generic timing mapping of a media element.
 * The element's lifecycles from the defsIndex are converted into Inserts, Deletes and
 * Conditionals of the XMTA scene; the media specific nodes are left to the concrete subclasses.
 * <p>
 * The detection of unsupported conditions is handled by the <code>doTimingMapping</code>
 * method of this abstract class.
 */
public abstract class MedMediaElement extends MappingBase {
    
    /**
     * Static so the static helpers can read it too. While it is false, every debug log branch in
     * the class is skipped.
     */
    private static boolean debugEnabled = false;
    /** The media element of the tree that is mapped */
    private ExternalBase treeMediaElement = null;
    /** Whether the optional mapping classes have been looked up */
    private static boolean classListsInitialized = false;
    /** Class of the transformation */
    private static Class transformationClass = null;
    /** Class of the hotspot */
    private static Class hotspotClass = null;
    /** ResourceBundle for I18N support */
    private ResourceBundle resourceBundle =
        ResourceBundle.getBundle("alrofen.resources.AlroFenRes",Locale.getDefault());

    /**
     * Creates the scene deletion of the media element for one lifecycle entry.
     *
     * @param  elasId_ID   the key for the element identified by the defsIndex
     * @return             true if the delete was successful, false if an error occurred
     */
    public boolean createDeleteMapping(ElasId elasId_ID) {
        // The debug traces come in entered/exiting pairs, so a missing exit line in the log shows
        // which early return was taken.
        if (debugEnabled) {
            log(1,0,"MedMediaElement.createDeleteMapping() - entered");
        }
        
        // Looks up the same lifecycle entry as createInsertMapping, by elementKey and
        // lifeCycleIndex, so the key must index a valid entry in the lifecycle vector.
        TimeGraphManager defsIndex=element.eventDispatcher.timeScheduler;
        Vector entries=defsIndex.getLifeCycles(elasId_ID.elementKey);
        SegmentBuilder entry=(SegmentBuilder) entries.elementAt(elasId_ID.lifeCycleIndex);
        Vector children=entry.segments;
        TimingAttribute deleteTimeInterval = null;
        // A lifecycle with segments has fixed interval times. An empty segment list means the
        // times come from the element's active-interval resolver.
        if (children.size() > 0) {
            // In flex mode no delete par is built for a segmented lifecycle, and the method
            // reports success at once.
            if (defsIndex.isFlexMode()) {                
                return true;
            } else {                
                // intervalIndex picks the interval and repeatIndex picks the repeat within it.
                // Each repeat of an interval has one key in elasIds.
                TimingNode2 defsChild = (TimingNode2) children.elementAt(elasId_ID.intervalIndex);
                int repeatIndex = elasId_ID.repeatIndex;
                int lastIteration = defsChild.elasIds.size() - 1;                
                // Only the last repeat is removed at the interval's endOffset. Every earlier
                // repeat is removed when the next one begins. Example: three keys and beginRefs
                // [4000, 7000]: repeat 0 is deleted at 4000, repeat 1 at 7000, and repeat 2 at
                // endOffset.
                if (lastIteration == repeatIndex) {
                    deleteTimeInterval = defsChild.endOffset;
                } else {
                    // beginRefs[repeatIndex] holds the begin of repeat repeatIndex+1. This matches
                    // createInsertMapping, which starts repeat n at beginRefs[n-1].
                    deleteTimeInterval = (TimingAttribute) defsChild.beginRefs.elementAt(repeatIndex);
                }
            }
        } else {
            // For resolver-timed elements the delete time is resolveBegin, while
            // createInsertMapping uses resolveEnd as its par time.
            TimingResolver timingResolver = defsIndex.getActiveInterval(element.uniqueKey);
            deleteTimeInterval = timingResolver.resolveBegin();
            
            // Event-driven removal (the Conditional that deletes the Switch) is built here for
            // resolver-timed elements, before the fixed-time delete below.
            createEventDeleteMapping(elasId_ID);
        }
        
        
        // This test comes before the region lookup, so an element that is never deleted needs no
        // PositionSource for its delete to succeed.
        if (deleteTimeInterval.kind == 9) {
            // Never deleted from scene
            if (debugEnabled) {
                log(1,0,"MedMediaElement.createDeleteMapping() - exiting Media never deleted from scene success=true");
            }
            return true;
        }
        DomDocument nodeFactory = element.resourceLoader;
        
        // Use the text element named by the fragment, or else
        //  the closest parent that is a PositionSource
        PositionSource textElement = null;
        // A null or empty region means the nearest PositionSource ancestor of element is used.
        // Otherwise only the object with that id counts, and there is no fall back to ancestors if
        // that object is not a PositionSource.
        String fragment = treeMediaElement.getRegion();
        if (fragment == null || fragment.equals("")) {
            for (ElementTree node = element.parent; node != null; node = node.parent) {
                if (node instanceof PositionSource) {
                    textElement = (PositionSource) node;
                    break;
                }
            }
        } else {
            // idTable maps id strings to tree objects. An unknown id gives null, which fails the
            // instanceof test and leads to the error path below.
            Object targetObject = element.idTable.get(fragment);
            if ((targetObject instanceof PositionSource)) {
                textElement = (PositionSource) targetObject;
            }
        }
        // Without a target to insert into or delete from, the element cannot be mapped. The error
        // is reported and the element detached, and the false result stops doTimingMapping's loop.
        if (textElement == null) {
            Format formatter = new MessageFormat(resourceBundle.getString("c"));
            StringBuffer buffer = new StringBuffer();
            // Builds the message argument from the tag name plus an id attribute when one is set.
            // Example: tag video with id v1 gives video id="v1". Without an id only the tag name
            // is passed.
            buffer.append(element.xmlElement.getTagName());
            String elementId = element.id;
            if ((elementId != null) && !elementId.equals("")) {
                buffer.append(" ").append("id").append("=\"").append(elementId).append("\"");
            }
            // Level 3 with the XML element attached, unlike the level 1 debug traces. The text
            // comes from the bundle pattern under key c with the element text as argument {0}.
            log(3,0,formatter.format(new Object[] {buffer}),element.xmlElement);
            element.detach();
            if (debugEnabled) {
                log(1,0,"MedMediaElement.createDeleteMapping() - exiting success=false");
            }
            return false;
        }
        // The target id depends on the lifecycle's parentId, so each lifecycle can address its own
        // instance of the text element.
        String textElementId = textElement.getElementId(entry.parentId);
        // Same getter that createInsertMapping uses for the DEF of the outer OrderedGroup, so the
        // Delete below removes the whole inserted hierarchy.
        String deleteNodeId = treeMediaElement.getDeleteNodeId(elasId_ID);
        
        // One par per key holds every delete command, timed at the delete offset and queued on the
        // media element's start items.
        SceneNode insertNode = nodeFactory.createElement("par");
        // Example: a delete interval with offset 4000 gives the begin attribute formatTime(4000).
        // The same formatter produces every time attribute in this class.
        String expr = AttributeFormatter.formatTime(deleteTimeInterval.offset);
        insertNode.setAttribute("begin",expr);
        treeMediaElement.addStartItem((DomNode) insertNode);    

        // Delete the media group
        SceneNode mediaDeleteNode=nodeFactory.createElement("Delete");
        // Deleting the outer OrderedGroup also removes the Switch, transforms, sensors and media
        // nodes nested under it.
        mediaDeleteNode.setAttribute("atNode",deleteNodeId);
        insertNode.appendChild(mediaDeleteNode);

        // Text elements that track positions also receive an entry in their order field on
        // insertion. This Delete removes that entry so the order stays consistent with the scene.
        if (textElement.usesPositions()) {
            // Create the Delete
            SceneNode deleteNode=nodeFactory.createElement("Delete");
            deleteNode.setAttribute("atNode",textElementId);
            deleteNode.setAttribute("atField","order");
            insertNode.appendChild(deleteNode);

            // Use the position to delete the node
            String index = String.valueOf(textElement.getPosition(elasId_ID));
            // The position comes from the text element for this key. The matching Insert in
            // createInsertMapping appends at END with value -1.
            deleteNode.setAttribute("position",index);
        }
        if (debugEnabled) {
            log(1,0,"MedMediaElement.createDeleteMapping() - exiting success=true");
        }
        return true;
    }

    /**
     * Static utility that schedules the deletion from the XMTA scene for an end given by an event.
     *
     * @param element    the element with the end event
     * @param targetId   the id of the node that the inserts apply to
     * @param delay      the scene time at which the listener is inserted
     * @param sceneEnd   the scene time for the end of the element's life cycle
     * @param targetNode the node to append the conditional and the valuator to
     * @param switchId   the id of the conditional that deletes the media element
     * @param endInterval    the end event for the media, which is also the delete event
     * @return <code>true</code> if the mapping succeeded
     */
    public static boolean createEndEventDeleteMapping(
            ElementNode element,
            String targetId,
            TimingAttribute delay,
            TimingAttribute sceneEnd,
            SceneNode targetNode,
            String switchId,
            TimingAttribute endInterval) {
        // Static so that other mappers can use it. Everything it needs comes through its
        // parameters and element's fields.
        if (debugEnabled) {
            element.reportError(1,0,
                "MedMediaElement.createEndEventDeleteMapping() - entered");
        }

        // All created nodes come from element's document, and every DEF id is stored in nameTable
        // so later references can resolve it.
        DomDocument nodeFactory = element.resourceLoader;
        Hashtable nameTable     = element.nameTable;
        
        // The end event's offset chooses between two layouts. A positive offset needs a timer
        // stage before the delete; zero or less makes the Valuator route go straight to switchId.
        long deleteOffset = endInterval.offset;
        String expr = AttributeFormatter.formatTime(deleteOffset);

        // Drawn before the branch. It is attached and referenced only when deleteOffset is
        // positive.
        String conditionalNodeId=IdManager.nextIdOfType(12);
        // Example: offset 2000 gives a Conditional that, once activated, inserts a TimeSensor with
        // cycleInterval formatTime(2000) into targetId. The sensor's isActive is routed to
        // switchId's reverseActivate, and the Conditional then deletes itself.
        if (deleteOffset > 0) {
            //TimeSensor activates the Conditional which Deletes the element

            //create the Conditional node
            SceneNode conditionalNode=nodeFactory.createElement("Conditional");
            conditionalNode.setAttribute("DEF",conditionalNodeId);
            nameTable.put(conditionalNodeId,conditionalNode);
            targetNode.appendChild(conditionalNode);

            // Commands placed in the Conditional's buffer run when it is activated, so nothing
            // below happens until the end event arrives.
            DomNode buffer_cl=conditionalNode.appendChild(nodeFactory.createElement("buffer"));

            //create Insert to hold TimeSensor
            SceneNode insertNode1=nodeFactory.createElement("Insert");
            // The TimeSensor and its ROUTE are inserted under targetId, which
            // createEventDeleteMapping passes as the event group id.
            insertNode1.setAttribute("atNode",targetId);
            buffer_cl.appendChild(insertNode1);

            //create the TimeSensor node
            SceneNode timeSensorNode=nodeFactory.createElement("TimeSensor");
            // TimeSensor ids come from IdManager rather than the media element, so several end
            // events on one element get distinct sensors.
            String timeSensorId=IdManager.nextIdOfType(10);
            timeSensorNode.setAttribute("DEF",timeSensorId);
            timeSensorNode.setAttribute("cycleInterval",expr);
            nameTable.put(timeSensorId,timeSensorNode);
            insertNode1.appendChild(timeSensorNode);

            //create the Route from the TimeSensor to the Conditional
            SceneNode route=nodeFactory.createElement("ROUTE");
            // Connects the timer's isActive output to reverseActivate on the Conditional given as
            // switchId.
            route.setAttribute("fromField","isActive");
            route.setAttribute("fromNode",timeSensorId);
            route.setAttribute("toField","reverseActivate");
            route.setAttribute("toNode",switchId);
            insertNode1.appendChild(route);

            //create the Delete node for the Conditional
            SceneNode delete=nodeFactory.createElement("Delete");
            // Self-delete, so the timer stage is built at most once per activation path.
            delete.setAttribute("atNode",conditionalNodeId);
            buffer_cl.appendChild(delete);

        }

        //create a Valuator to hold the boolean
        SceneNode boolVal=nodeFactory.createElement("Valuator");
        // A fresh Valuator per call, so each end event has its own trigger node.
        String boolVal_str=IdManager.nextIdOfType(13);
        boolVal.setAttribute("DEF",boolVal_str);
        nameTable.put(boolVal_str,boolVal);
        // Factor1 0 and Offset1 1 make the output independent of the incoming value, so any event
        // reaching the Valuator produces the same boolean each time.
        boolVal.setAttribute("Factor1","0");
        boolVal.setAttribute("Offset1","1");
        targetNode.appendChild(boolVal);

        //create a par to hold the Insert
        SceneNode insertNode2=nodeFactory.createElement("par");
        // The route insertion is timed at delay, the scene insert time passed by the caller, and
        // goes on the element's text timeline.
        expr = AttributeFormatter.formatTime(delay.offset);

        insertNode2.setAttribute("begin",expr);
        // addTextItem queues the par on element's text items, unlike the start items used for
        // insert and delete pars.
        element.addTextItem(insertNode2);

        //create the Insert to hold the Route
        DomNode chIn=nodeFactory.createElement("Insert");
        // This Insert has no atNode; it only carries the ROUTE.
        insertNode2.appendChild(chIn);

        //create the Route from the Valuator to the Conditional
        SceneNode route=nodeFactory.createElement("ROUTE");
        // The Valuator's outSFBool drives activate, either on the Conditional given as switchId
        // (immediate) or on the timer Conditional created above.
        route.setAttribute("fromField","outSFBool");
        route.setAttribute("fromNode",boolVal_str);
        route.setAttribute("toField","activate");
        // Must use the same comparison as the branch above: a route to conditionalNodeId when no
        // timer Conditional exists would point at an id that is not in nameTable.
        if(deleteOffset <= 0)
            route.setAttribute("toNode",switchId);  //immediate delete
        else
            route.setAttribute("toNode",conditionalNodeId);  //TimeSensor trigger
        chIn.appendChild(route);

        // The sensor is the element named by the event, or element itself when the event names
        // none. doTimingMapping has already checked that such objects are AttributeHolder and
        // TimingElement. The sensor mapping then wires the sensor's touch events into the
        // Valuator, inside the window from delay to sceneEnd.
        AttributeHolder target = null;
        if(endInterval.elementId==null)
            target=(AttributeHolder)element;
        else
            target=(AttributeHolder)element.idTable.get(endInterval.elementId);
                
        // Create the sensor event mapping for the event delete
        boolean success = createSensorEventMapping(element, true, boolVal_str, delay,
                    sceneEnd, target, endInterval, targetId);
        
        // A failed sensor mapping is passed on unchanged; the nodes already appended stay in the
        // scene tree.
        if(!success) {
            if (debugEnabled) {
                element.reportError(1,0,
                    "MedMediaElement.createEndEventDeleteMapping() - exiting success="+success);
            }
            return success;
        }
            
        if (debugEnabled) {    
            element.reportError(1,0,
                "MedMediaElement.createEndEventDeleteMapping() - exiting success=true");
        }
        return true;

    }

    /**
     * Creates the event driven delete mappings of a top-level media element.
     *
     * @param  elasId_   the key for the element identified by the defsIndex
     * @return           true if the event delete mapping was successful
     */
    public boolean createEventDeleteMapping(ElasId elasId_) {
        // Builds the removal path for resolver-timed elements: a par at the insert time that puts
        // into the event group a Conditional that deletes the Switch, and then attaches the end
        // triggers to that Conditional.
        if (debugEnabled) {
            log(1,0,"MedMediaElement.createEventDeleteMapping() - entered");
        }
        DomDocument nodeFactory = element.resourceLoader;
        Hashtable nameTable = element.nameTable;

        // The resolver's duration, resolveEnd and resolveBegin give the simple duration, the scene
        // insert time and the scene delete time used below.
        TimeGraphManager defsIndex=element.eventDispatcher.timeScheduler;
        TimingResolver timingResolver=defsIndex.getActiveInterval(element.uniqueKey);
        TimingAttribute endValue=timingResolver.duration;
        TimingAttribute sceneInsert=timingResolver.resolveEnd();
        TimingAttribute sceneDelete=timingResolver.resolveBegin();

        // Leaves early only when isUnresolved is true and there is either no begin event or a
        // duration whose kind is not 1. Example: no parent gives true with no nodes; a begin event
        // with a kind-1 duration continues.
        if(timingResolver.isUnresolved()) {
            if(timingResolver.hasNoParent() || endValue.kind != 1) {
                if (debugEnabled) {
                    log(1,0,
                        "MedMediaElement.createEventDeleteMapping() - exiting no end events  success=true");
                }
                return true;    //no end events
            }
        }

        // The par time is the scene insert time, so the Conditional exists from the moment the
        // media is inserted.
        SceneNode par1 = nodeFactory.createElement("par");
        String expr = AttributeFormatter.formatTime(sceneInsert.offset);
        par1.setAttribute("begin",expr);
        element.addStartItem(par1);

        // getEventGroupId returns the same id that createInsertMapping uses for the inner
        // OrderedGroup, so the Conditional lives inside the media's own subtree.
        SceneNode insertGroup = nodeFactory.createElement("Insert");
        String eventGroupId = treeMediaElement.getEventGroupId(elasId_);
        insertGroup.setAttribute("atNode",eventGroupId);
        par1.appendChild(insertGroup);

        // getConditionalId gives the switchId argument of createEndEventDeleteMapping, so every
        // end trigger converges on this Conditional.
        SceneNode conditional = nodeFactory.createElement("Conditional");
        String conditionalId = treeMediaElement.getConditionalId(elasId_);
        conditional.setAttribute("DEF",conditionalId);
        nameTable.put(conditionalId,conditional);
        insertGroup.appendChild(conditional);

        // appendChild's return value is kept, so buffer refers to the node actually attached to
        // the Conditional.
        DomNode buffer = nodeFactory.createElement("buffer");
        buffer = conditional.appendChild(buffer);

        // Deleting the Switch created by createInsertMapping removes the media while its outer
        // OrderedGroup stays until the fixed delete.
        SceneNode delete = nodeFactory.createElement("Delete");
        delete.setAttribute("atNode",treeMediaElement.getSwitchId(elasId_));
        buffer.appendChild(delete);

        // End derived from the begin event: child 2 of the begin event is offset by the duration
        // with add, so the media ends one duration after the begin event fires.
        if(!timingResolver.hasNoParent() && endValue.kind == 1) {
            // Index 2 is the event child; doTimingMapping checks that the begin event has exactly
            // three children with a kind-4 event at that index.
            TimingAttribute endTimeInterval=(TimingAttribute)timingResolver.parent.getChildren().get(2);
            TimingAttribute endInterval=endTimeInterval.add(endValue);
            boolean success=createEndEventDeleteMapping(element,eventGroupId,sceneInsert,sceneDelete,insertGroup,conditionalId,endInterval);
            if(!success) {
                if (debugEnabled) {
                    log(1,0,"MedMediaElement.createEventDeleteMapping() - exiting success="+success);
                }
                return success;
            }
        }

        // An explicit end event adds a second trigger on the same Conditional, so whichever fires
        // first deletes the Switch.
        if(!timingResolver.isUnresolved()) {
            TimingAttribute sceneEndInterval=(TimingAttribute)timingResolver.endValue.getChildren().get(2);
            boolean success=createEndEventDeleteMapping(element,eventGroupId,sceneInsert,sceneDelete,insertGroup,conditionalId,sceneEndInterval);
            if(!success) {
                if (debugEnabled) {
                    log(1,0,"MedMediaElement.createEventDeleteMapping() - exiting success="+success);
                }
                return success;
            }
        }
        if (debugEnabled) {
            log(1,0,"MedMediaElement.createEventDeleteMapping() - exiting success=true");
        }
        return true;
    }

    /**
     * Creates the scene insertion of the media element for one lifecycle entry.
     *
     * @param  elasId_ID          the key for the element identified by the defsIndex
     * @return                    true if the insert was successful, false if an error occurred
     */
    public boolean createInsertMapping(ElasId elasId_ID) {
        
        // Builds the node hierarchy for one key: a par with an Insert into the text element, an
        // optional TemporalTransform, then OrderedGroup, Switch, Transform2D, TouchSensor,
        // optional Anchor, Switch, OrderedGroup, and the event OrderedGroup whose children receive
        // the media.
        if (debugEnabled) {
            log(1,0,"MedMediaElement.createInsertMapping() - entered");
        }

        DomDocument nodeFactory = element.resourceLoader;
        Hashtable nameTable = element.nameTable;

        // Same entry lookup as createDeleteMapping and createInsertMediaMapping; all three must
        // agree on the key's indices.
        TimeGraphManager defsIndex=element.eventDispatcher.timeScheduler;
        Vector entries = defsIndex.getLifeCycles(elasId_ID.elementKey);
        SegmentBuilder entry=(SegmentBuilder)entries.elementAt(elasId_ID.lifeCycleIndex);
                            
        Vector children=entry.segments;
        TimingAttribute activeDuration = null;
        TimingAttribute minTime = null;
        TimingAttribute maxTime = null;
        FillRule fillRule = null;
        TimingAttribute extraDuration = null;
        TimingAttribute startInterval;
        TimingAttribute endInterval;
        // endInterval becomes the par's begin time and startInterval is passed on to the
        // transition mapper.
        if (children.size() > 0) {
            // getEndTime supplies the value handed to the transition mapper; in non-flex mode it
            // is then made relative to the repeat's begin.
            TimingNode2 child=(TimingNode2) children.elementAt(elasId_ID.intervalIndex);
            startInterval = child.getEndTime();
            if (defsIndex.isFlexMode()) {
                // In flex mode the insertion par starts at time zero and the TemporalTransform
                // built below controls the timing.
                endInterval = new TimingAttribute(0);
                extraDuration = child.defaultDuration;
                activeDuration = child.baseDuration;
                minTime = child.getMinEnd();
                maxTime = child.getMaxEnd();
                fillRule = child.restrictions;
            } else {
                // Repeat 0 starts at the interval's beginTime; repeat n starts at beginRefs[n-1].
                // Example: repeatIndex 2 with beginRefs [4000, 7000] starts at 7000.
                if (elasId_ID.repeatIndex == 0) {
                    endInterval = child.beginTime;
                } else {
                    endInterval = (TimingAttribute) child.beginRefs.elementAt(elasId_ID.repeatIndex - 1);                  
                }
                // the transition mapper takes the active duration from this begin, as for a top-level element
                startInterval = startInterval.subtract(endInterval);
            }
        } else {
            // Handle the top-level element
            TimingResolver timingResolver=defsIndex.getActiveInterval(element.uniqueKey);
            // Resolver-timed elements use resolveOffset as the mapper's time and resolveEnd as the
            // par time, which is also the insert time in createEventDeleteMapping.
            startInterval=timingResolver.resolveOffset();
            endInterval=timingResolver.resolveEnd();
        }
        
        // Use the text element named by the fragment, or else
        //  the closest parent that is a PositionSource
        PositionSource textElement = null;
        // Same lookup as in createDeleteMapping, but it starts from treeMediaElement's parent and
        // id table.
        String fragment = treeMediaElement.getRegion();
        if (fragment == null || fragment.equals("")) {
            // The walk stops at the nearest PositionSource; further ancestors are not considered.
            for (ElementTree node = ((ElementTree) treeMediaElement).parent; node != null; node = node.parent) {
                if (node instanceof PositionSource) {
                    textElement = (PositionSource) node;
                    break;
                }
            }
        } else {
            // A region naming a non-PositionSource object is treated like an unknown id and ends
            // in the error below.
            Object targetObject = ((ElementNode) treeMediaElement).idTable.get(fragment);
            if ((targetObject instanceof PositionSource)) {
                textElement = (PositionSource) targetObject;
            }
        }
        // Same report-and-detach path as in createDeleteMapping; nothing has been added to the
        // scene yet.
        if (textElement == null) {
            Format formatter = new MessageFormat(resourceBundle.getString("c"));
            StringBuffer buffer = new StringBuffer();
            buffer.append(element.xmlElement.getTagName());
            String elementId = element.id;
            if ((elementId != null) && !elementId.equals("")) {
                buffer.append(" ").append("id").append("=\"").append(elementId).append("\"");
            }
            log(3,0,formatter.format(new Object[] {buffer}),element.xmlElement);
            element.detach();
            if (debugEnabled) {
                log(1,0,"MedMediaElement.createInsertMapping() - exiting success=false");
            }
            return false;
        }
        // Example: a lifecycle whose parentId points at the second instance of its text element
        // inserts into that instance's id.
        String textElementId = textElement.getElementId(entry.parentId);
        
        
        // The par is registered before its attributes and children are set, so everything appended
        // later still ends up in the queued par.
        SceneNode par0 = nodeFactory.createElement("par");
        treeMediaElement.addStartItem((DomNode) par0);
        // Example: a repeat beginning at 7000 gives begin formatTime(7000); in flex mode it is
        // formatTime(0).
        String expr = AttributeFormatter.formatTime(endInterval.offset);
        par0.setAttribute("begin",expr);
        //Create the Insert
        SceneNode insertNode = nodeFactory.createElement("Insert");
        insertNode.setAttribute("atNode",textElementId);
        par0.appendChild(insertNode);
        // par0Link is the node the outer OrderedGroup is appended to: the Insert itself, or the
        // transform's children in flex mode.
        DomNode par0Link = insertNode;

        // Check if the temporal definition is flexible ( ie. not fixed )
        if (defsIndex.isFlexMode()) {
            // Create the TemporalTransform node that encloses this media element
            SceneNode transform = nodeFactory.createElement("TemporalTransform");
            // The transform id is needed again by createInsertMediaMapping for the actualDuration
            // route and by the USE reference below.
            String transformId = treeMediaElement.getTransformId(elasId_ID);
            transform.setAttribute("DEF",transformId);
            nameTable.put(transformId,transform);
            
            // -1000 is written when the active duration's kind is not 1; only a positive value
            // selects the relative scalability below.
            long optimalDuration = -1000;
            if (activeDuration.kind == 1)
                optimalDuration=activeDuration.offset;
            transform.setAttribute("optimalDuration",AttributeFormatter.formatTime(optimalDuration));
           
            // With a positive duration the bounds become ratios. Example: active 4000, min 2000,
            // max 6000, both flags false: startScale 0.5, endScale 1.5. When isEndNormal is true
            // startScale stays 1; when isStartNormal is true endScale stays 1.
            if (optimalDuration > 0) {
                float startScale = 1.0f;
                // The cast to float before dividing avoids integer division, which would turn
                // 2000/4000 into 0.
                if (!fillRule.isEndNormal())
                    startScale = (float) minTime.offset / activeDuration.offset;
                float endScale = 1;
                if (!fillRule.isStartNormal())
                    endScale = (float) maxTime.offset / activeDuration.offset;
                String scaleExpr = AttributeFormatter.formatPair(startScale, endScale);
                transform.setAttribute("scalability", scaleExpr);
            } else {
                // Without a usable duration the bounds are written as absolute times. Example: min
                // 2000 and max 6000 give formatTime(2000) + " " + formatTime(6000).
                String scaleExpr = AttributeFormatter.formatTime(minTime.offset) +
                    " " + AttributeFormatter.formatTime(maxTime.offset);
                transform.setAttribute("scalability", scaleExpr);
            }
            // Stretch and shrink modes come as strings from the fill rule's startValues and
            // endValues.
            transform.setAttribute("stretchMode",fillRule.startValues());
            transform.setAttribute("shrinkMode",fillRule.endValues());
            
            if (treeMediaElement instanceof ExternalElement) {
                String odId = ((ExternalElement) treeMediaElement).getSourceIdentifier(elasId_ID);
                transform.setAttribute("url", "od://" + odId);
            }
            
            insertNode.appendChild(transform);
            
            // The media hierarchy goes under this children node, so the transform's time scaling
            // applies to it.
            DomNode transformLink = nodeFactory.createElement("children");
            transform.appendChild(transformLink);
            par0Link = transformLink;
            
            // Either the transform or the group built below is registered with the enclosing
            // timing element.
            SceneNode topLink = transform;  // default if no extraDuration
            // A positive extraDuration adds a second timed stage before the media.
            if (extraDuration.offset > 0) {
                // The nearest XmtaRootElement ancestor supplies the root id for the group's
                // Insert.
                XmtaRootElement xmtaRoot = null;
                for (ElementTree node = ((ElementTree) treeMediaElement).parent; node != null; node = node.parent) {
                    if (node instanceof XmtaRootElement) {
                        xmtaRoot = (XmtaRootElement)node;
                        break;
                    }
                }
                String rootId = null;
                if (xmtaRoot != null) rootId = xmtaRoot.getNullMediaRootId();
                // Appended to par0 after the main Insert, so both commands run at the same par
                // time.
                SceneNode isPlayingUrl = nodeFactory.createElement("Insert");
                isPlayingUrl.setAttribute("atNode",rootId);
                par0.appendChild(isPlayingUrl);
                
                // Create a temporal group that plays the extra duration and the media in sequence
                SceneNode overallNode = nodeFactory.createElement("TemporalTransform");
                // This transform has no media of its own; it spans extraDuration with scalability
                // 1.0 1.0.
                String overallId = IdManager.nextIdOfType(55);
                overallNode.setAttribute("DEF",overallId);
                nameTable.put(overallId,overallNode);
                String extraDurationExpr = AttributeFormatter.formatTime(extraDuration.offset);
                overallNode.setAttribute("optimalDuration",extraDurationExpr);
                overallNode.setAttribute("scalability","1.0 1.0");
                isPlayingUrl.appendChild(overallNode);
                // costart and coend false with meet true; the group's children are the
                // extra-duration transform followed by the media transform.
                SceneNode urlGroup = nodeFactory.createElement("TemporalGroup");
                String urlGroupId = IdManager.nextIdOfType(56);
                urlGroup.setAttribute("DEF",urlGroupId);
                urlGroup.setAttribute("costart","false");
                urlGroup.setAttribute("coend","false");
                urlGroup.setAttribute("meet","true");
                nameTable.put(urlGroupId,urlGroup);
                isPlayingUrl.appendChild(urlGroup);
                DomNode groupLink = nodeFactory.createElement("children");
                urlGroup.appendChild(groupLink);
                
                // USE references share the nodes defined above instead of copying them; the list
                // order puts the extra duration first.
                SceneNode transformRef = nodeFactory.createElement("TemporalTransform");
                transformRef.setAttribute("USE",overallId);
                groupLink.appendChild(transformRef);
                
                SceneNode urlRef = nodeFactory.createElement("TemporalTransform");
                urlRef.setAttribute("USE",transformId);
                groupLink.appendChild(urlRef);
                
                // The enclosing timing element gets the group, so it controls both stages.
                topLink = urlGroup;
            }
            
            // Walks to the nearest TimingElement ancestor. If none exists, topLink is not
            // registered with any timing element.
            ElementTree parent = ((ElementTree) treeMediaElement).parent;
            TimingElement parentElement = null;
            for (; parent != null; parent = parent.parent) {
                if (parent instanceof TimingElement) {
                    parentElement = (TimingElement) parent;
                    break;
                }
            }
            if (parentElement != null) {
                parentElement.addChild(topLink);
            }
        }
        // Create the OrderedGroup     
        SceneNode f1 = nodeFactory.createElement("OrderedGroup");
        // This DEF is the atNode of the Delete in createDeleteMapping; both ids come from
        // getDeleteNodeId with the same key.
        String f1_str1 = treeMediaElement.getDeleteNodeId(elasId_ID);
        f1.setAttribute("DEF",f1_str1);
        nameTable.put(f1_str1,f1);
        // In flex mode par0Link is the transform's children node, otherwise the Insert, so the
        // group sits at the right depth in either case.
        par0Link.appendChild(f1);
        DomNode fchildren = nodeFactory.createElement("children");
        f1.appendChild(fchildren);

        // Create the Switch under the f1
        SceneNode f2 = nodeFactory.createElement("Switch");
        // Deleting this Switch is how event-driven ends remove the media; whichChoice 0 selects
        // the Transform2D child.
        String f2_str = treeMediaElement.getSwitchId(elasId_ID);
        f2.setAttribute("DEF",f2_str);
        f2.setAttribute("whichChoice","0");
        nameTable.put(f2_str,f2);
        fchildren.appendChild(f2);
        DomNode choice = f2.appendChild(nodeFactory.createElement("choice"));

        // The Transform2D holds the sensor and the media. A transformation handler receives it
        // together with the Switch.
        SceneNode intrinsicTransform = nodeFactory.createElement("Transform2D");
        String intrinsicTransformId = treeMediaElement.getTransform2DId(elasId_ID);
        intrinsicTransform.setAttribute("DEF",intrinsicTransformId);
        nameTable.put(intrinsicTransformId,intrinsicTransform);
        choice.appendChild(intrinsicTransform);
        
        // Only the first transform child is mapped
        if (transformationClass != null) {
            // Only the first TransformNode2 child is used: the loop breaks after it even when
            // creating the handler failed.
            Enumeration e = element.getChildren().elements();
            while (e.hasMoreElements()) {
                ElementNode child = (ElementNode) e.nextElement();
                if (!(child instanceof TransformNode2)) continue;
                try {
                    // A new handler instance is made for each key. Exceptions are caught and only
                    // logged, so a failing transformation does not stop the insert.
                    NodeHandler transformation = (NodeHandler) transformationClass.newInstance();
                    transformation.setTransform(child, f2, intrinsicTransform, null);
                } catch (Exception ex) {
                    if (debugEnabled) {
                        log(1,0,"MedMediaElement.createInsertMapping() - Unable to create object=MedTransformation exception="+ex);
                    }
                }
                break;
            }                
        }
        
        DomNode intrinsicChildren = nodeFactory.createElement("children");
        intrinsicTransform.appendChild(intrinsicChildren);
        
        // Starts disabled; createSensorEventMappingEvent enables it at the time its routes are
        // inserted, using the same getTouchSensorId key.
        SceneNode boundaryTouchSensor = nodeFactory.createElement("TouchSensor");
        String boundaryTouchSensorId = treeMediaElement.getTouchSensorId(elasId_ID);
        boundaryTouchSensor.setAttribute("DEF",boundaryTouchSensorId);
        boundaryTouchSensor.setAttribute("enabled","false");
        nameTable.put(boundaryTouchSensorId,boundaryTouchSensor);
        intrinsicChildren.appendChild(boundaryTouchSensor);
        
        // A ValueSource parent with non-empty text wraps the rest of the subtree in an Anchor
        // whose url is that text.
        ElementTree parent = ((ElementTree) treeMediaElement).parent;
        if (parent != null && parent instanceof ValueSource) {
            ValueSource valueSource = (ValueSource) parent;
            String urlExpr = valueSource.getText();
            if (urlExpr != null && !urlExpr.equals("")) {
                SceneNode anchor = nodeFactory.createElement("Anchor");
                // The Anchor's DEF is valueSource.resolve(key), the same id that
                // createInsertMediaMapping activates.
                String anchorId = valueSource.resolve(elasId_ID);
                anchor.setAttribute("DEF",anchorId);
                anchor.setAttribute("url",urlExpr);
                intrinsicChildren.appendChild(anchor);
                // Reassigned so that the format Switch below is nested under the Anchor instead of
                // directly under the Transform2D.
                intrinsicChildren = nodeFactory.createElement("children");
                anchor.appendChild(intrinsicChildren);
            }
        }
        
        SceneNode f3 = nodeFactory.createElement("Switch");
        // This Switch and the ordered group below get their DEFs from getFormat and getLabel.
        String f3_str = treeMediaElement.getFormat(elasId_ID);
        f3.setAttribute("DEF",f3_str);
        f3.setAttribute("whichChoice","0");
        nameTable.put(f3_str,f3);
        intrinsicChildren.appendChild(f3);
        DomNode choice2 = f3.appendChild(nodeFactory.createElement("choice"));
        SceneNode f4 = nodeFactory.createElement("OrderedGroup");
        String f4_str1 = treeMediaElement.getLabel(elasId_ID);
        f4.setAttribute("DEF",f4_str1);
        nameTable.put(f4_str1,f4);
        choice2.appendChild(f4);

        SceneNode fchildren2 = nodeFactory.createElement("children");
        f4.appendChild(fchildren2);
        // putResource receives the labelled group for this key. Hotspot nodes are added later
        // under fchildren2.
        treeMediaElement.putResource(f4, elasId_ID);

        // Create the extra level of indirection of an ordered group
        SceneNode orderGroup2 = nodeFactory.createElement("OrderedGroup");
        // The event group: createEventDeleteMapping inserts into this id, and
        // createInsertMediaMapping inserts media into it.
        String orderGroupId =  treeMediaElement.getEventGroupId(elasId_ID);
        orderGroup2.setAttribute("DEF",orderGroupId);
        nameTable.put(orderGroupId,orderGroup2);
        fchildren2.appendChild(orderGroup2);

        SceneNode fchildren3 = nodeFactory.createElement("children");
        orderGroup2.appendChild(fchildren3);

        // The media or its begin-event machinery goes under the event group's children. par0 is
        // passed on so that time-zero commands join the same par.
        createInsertMediaMapping(fchildren3, orderGroupId, elasId_ID, par0, startInterval);

        // Only the first hotspot child is mapped
        if (hotspotClass != null) {
            // Only the first HotspotsElement child is used, and its nodes go under fchildren2 next
            // to the event group.
            Enumeration e = element.getChildren().elements();
            while (e.hasMoreElements()) {
                ElementNode child = (ElementNode) e.nextElement();
                if (!(child instanceof HotspotsElement)) continue;                
                try {
                    NodeHandler  hotspotHandler = (NodeHandler) hotspotClass.newInstance();
                    // Any exception from creating or calling the handler is logged under debug
                    // only; mapping goes on.
                    hotspotHandler.visitChild(child, elasId_ID, fchildren2);
                } catch (Exception ex) {
                    if (debugEnabled) {
                        log(1,0,"MedMediaElement.createInsertMapping() - Unable to create class=transformation exception="+ex);
                    }
                }
                break;
            }
        }
        
        //Normal positions processing
        if (textElement.usesPositions()) {

        // Create the Insert to handle the position
        SceneNode insertNode2=nodeFactory.createElement("Insert");
        // Appends to the text element's order field at END with value -1; createDeleteMapping
        // removes the entry by its position.
        insertNode2.setAttribute("atNode",textElementId);
        insertNode2.setAttribute("atField","order");
        insertNode2.setAttribute("position","END");
        insertNode2.setAttribute("value","-1");
        par0.appendChild(insertNode2);

        // Second transformation pass: the handler gets only the position Insert, with nulls for
        // the Switch and Transform2D.
        if (transformationClass != null) {
            Enumeration e = element.getChildren().elements();
            while (e.hasMoreElements()) {
                ElementNode child = (ElementNode) e.nextElement();
                if (!(child instanceof TransformNode2)) continue;
                try {
                    NodeHandler transformation = (NodeHandler) transformationClass.newInstance();
                    // Again only the first TransformNode2 child is used, and a failure is only
                    // logged.
                    transformation.setTransform(child, (SceneNode) null, (SceneNode) null, insertNode2);
                } catch (Exception ex) {
                    if (debugEnabled) {
                        log(1,0,"MedMediaElement.createInsertMapping() - Unable to create class=transformation exception="+ex);
                    }
                }
                break;
            }                
        }
        }

        if (debugEnabled) {
            log(1,0,"MedMediaElement.createInsertMapping() - exiting success=true");
        }    
        return true;
    }

    /**
     * Creates the mapping of the media itself, either directly for resolved timing
     * or enclosed in conditionals driven by the begin event.
     *
     * @param  dependencyTargetChildLink  the children node the media is mapped into
     * @param  dependencyTargetId         the id of the ordered group the media is inserted into
     * @param  elasId_ID                  the key for the element identified by the defsIndex
     * @param  par0                       the par of the insertion
     * @param  startInterval              the time passed to the transition mapper
     * @return                            true if the mapping was successful
     */
    private boolean createInsertMediaMapping(SceneNode dependencyTargetChildLink, String dependencyTargetId, ElasId elasId_ID, SceneNode par0, TimingAttribute startInterval) {

        // Puts the media either straight into the target children, when the begin time is known,
        // or into a Conditional fired by the begin event. It then adds the anchor activation and
        // transition extensions.
        if (debugEnabled) {
            log(1,0,"MedMediaElement.createInsertMediaMapping() - entered");
        }    
        DomDocument nodeFactory = element.resourceLoader;
        Hashtable nameTable = element.nameTable;


        // Lookup repeated here because only the key is passed in.
        TimeGraphManager defsIndex=element.eventDispatcher.timeScheduler;
        Vector entries = defsIndex.getLifeCycles(elasId_ID.elementKey);
        SegmentBuilder entry=(SegmentBuilder)entries.elementAt(elasId_ID.lifeCycleIndex);

        Vector children=entry.segments;
        
        boolean deterministic = false;
        // Any segmented lifecycle counts as deterministic; without segments, deterministic only
        // when the resolver has no begin event.
        if (children.size() > 0) {
            if (debugEnabled) {
                log(1,0,"MedMediaElement.createInsertMediaMapping() - deterministic resolved timing");
            }    
            deterministic = true;
        } else {
            TimingResolver timingResolver = defsIndex.getActiveInterval(element.uniqueKey);
            // hasNoParent true means the begin is a plain offset, so the media can be placed
            // without an event Conditional.
            deterministic = timingResolver.hasNoParent();
            if (debugEnabled) {
                log(1,0,"MedMediaElement.createInsertMediaMapping() - "+
                    (deterministic ? "resolved begin for" : "")+" event timing");
            }
        }
        // Get the anchor to activate, when the parent supplies one
        ElementTree parent = ((ElementTree) treeMediaElement).parent;
        // Stays null unless the parent ValueSource has non-empty text and is not ready; only then
        // is an anchor activation built.
        String switchRefId = null;
        if (parent != null && parent instanceof ValueSource) {
            ValueSource valueSource = (ValueSource) parent;
            String urlExpr = valueSource.getText();
            if (urlExpr != null && !urlExpr.equals("") && !valueSource.isReady()) {
                // resolve(key) gives the same id createInsertMapping used as the Anchor's DEF, so
                // the activation reaches that Anchor.
                switchRefId = valueSource.resolve(elasId_ID);
            }
        }
        
        
        // Known begin: optional anchor activation, the media nodes and extension children, with no
        // Conditional.
        if (deterministic) {
            if (switchRefId != null) {
                // In flex mode the begin depends on the transform, so activation waits for its
                // actualDuration event instead of firing at par time.
                if ( defsIndex.isFlexMode() ) {
                    // Create a Valuator to convert the actual duration into a boolean
                    SceneNode boolVal1 = nodeFactory.createElement("Valuator");
                    // The Valuator turns the transform's actualDuration time event into a boolean
                    // that drives activate on the anchor.
                    String boolVal1_str1 = IdManager.nextIdOfType(13);
                    boolVal1.setAttribute("DEF",boolVal1_str1);
                    nameTable.put(boolVal1_str1,boolVal1);
                    boolVal1.setAttribute("Factor1","0");
                    boolVal1.setAttribute("Offset1","1");
                    dependencyTargetChildLink.appendChild(boolVal1);

                    // The Insert goes into par0 without atNode and holds only the two routes.
                    DomNode nonDeterministicInsert = nodeFactory.createElement("Insert");
                    par0.appendChild(nonDeterministicInsert);
               
                    // The source is the TemporalTransform defined in createInsertMapping with the
                    // same getTransformId key.
                    String fromNode = treeMediaElement.getTransformId(elasId_ID);
                    String fromField = "actualDuration";
                    String toNode = boolVal1_str1;
                    String toField = "inSFTime";

                    SceneNode routeNode11 = nodeFactory.createElement("ROUTE");
                    routeNode11.setAttribute("fromField",fromField);
                    routeNode11.setAttribute("fromNode",fromNode);
                    routeNode11.setAttribute("toField",toField);
                    routeNode11.setAttribute("toNode",toNode);
                    nonDeterministicInsert.appendChild(routeNode11);

                    // The second route chains the Valuator's boolean into activate on the anchor.
                    fromNode = boolVal1_str1;
                    fromField = "outSFBool";
                    toNode = switchRefId;
                    toField = "activate";

                    SceneNode routeNode12 = nodeFactory.createElement("ROUTE");
                    routeNode12.setAttribute("fromField",fromField);
                    routeNode12.setAttribute("fromNode",fromNode);
                    routeNode12.setAttribute("toField",toField);
                    routeNode12.setAttribute("toNode",toNode);
                    nonDeterministicInsert.appendChild(routeNode12);

                } else {
                    // Outside flex mode, a Replace sets the anchor's activate field to true at
                    // par0's begin time.
                    SceneNode targetReplace1 = nodeFactory.createElement("Replace");
                    targetReplace1.setAttribute("atNode",switchRefId);
                    targetReplace1.setAttribute("atField","activate");
                    targetReplace1.setAttribute("value","true");
                    par0.appendChild(targetReplace1);
                }
            } 
            // Subclass hook. Its result decides whether extensions are added and is passed back to
            // createInsertMapping.
            boolean ready = createMediaMapping(dependencyTargetChildLink, elasId_ID);
            
            // Extension children go into par0, so they are scheduled at the insertion time.
            if (ready) {
                addExtensionChildren(elasId_ID, startInterval, par0);
            }
            if (debugEnabled) {
                log(1,0,"MedMediaElement.createInsertMediaMapping() - resolved timing exiting success="+ready);
            }    
            return ready;
        }


        if (debugEnabled) {
            log(1,0,"MedMediaElement.createInsertMediaMapping() - event timing");
        }


        // Event path: reached only for resolver-timed lifecycles with a begin event.
        TimingResolver timingResolver = defsIndex.getActiveInterval(element.uniqueKey);
        // Child 2 of the begin event, which doTimingMapping has checked is a kind-4 event.
        TimingAttribute beginEventInterval = (TimingAttribute)timingResolver.parent.getChildren().elementAt(2);

        // Conditional that inserts the media when the begin event occurs
        SceneNode conditional2=nodeFactory.createElement("Conditional");
        // This Conditional inserts the media when it is activated by the begin event's Valuator
        // route or by the timer's reverseActivate.
        String conditionalId = treeMediaElement.getEventConditionId(elasId_ID);
        conditional2.setAttribute("DEF",conditionalId);
        nameTable.put(conditionalId,conditional2);
        dependencyTargetChildLink.appendChild(conditional2);
        // Everything in this buffer runs once on activation: anchor activation, media insert,
        // extensions, then the Conditional's own deletion.
        DomNode buffer_cl1=conditional2.appendChild(nodeFactory.createElement("buffer"));

        // The anchor activation is queued before the media insert, so both happen in the same
        // activation.
        if (switchRefId != null) {
            SceneNode targetReplace1 = nodeFactory.createElement("Replace");
            targetReplace1.setAttribute("atNode",switchRefId);
            targetReplace1.setAttribute("atField","activate");
            targetReplace1.setAttribute("value","true");

            buffer_cl1.appendChild(targetReplace1);
        }

        // The media is inserted into dependencyTargetId, the event group, when the Conditional
        // fires.
        SceneNode insertNode2 = nodeFactory.createElement("Insert");
        insertNode2.setAttribute("atNode",dependencyTargetId);
        buffer_cl1.appendChild(insertNode2);
        
        // createMediaMapping writes into the Insert instead of the children node, so the media
        // nodes exist only after the event.
        boolean ready = createMediaMapping(insertNode2, elasId_ID);

        // A failed media mapping returns at once; the Conditional built so far stays attached.
        if (!ready) {
            if (debugEnabled) {
                log(1,0,"MedMediaElement.createInsertMediaMapping() - exiting success="+ready);
            }
            return ready;
        }
        // Extensions go into the buffer, so they also run only when the begin event fires.
        addExtensionChildren(elasId_ID, startInterval, buffer_cl1);

        // Self-delete after the insert, so a repeated event cannot insert the media twice.
        SceneNode delete = nodeFactory.createElement("Delete");
        delete.setAttribute("atNode",conditionalId);
        buffer_cl1.appendChild(delete);

        // A positive begin event offset needs a delay stage. Example: offset 1500 gives a
        // TimeSensor with cycleInterval formatTime(1500) whose isActive drives reverseActivate on
        // the insert Conditional.
        long deleteOffset = beginEventInterval.offset;
        String conditionalId2 = treeMediaElement.getDeleteConditionId(elasId_ID);
        // With zero or negative offset no timer is built, and the Valuator route goes straight to
        // the insert Conditional.
        if (deleteOffset > 0) {
            // TimeSensor that deactivates the Conditional after the offset
            SceneNode conditional3=nodeFactory.createElement("Conditional");
            // The second Conditional's id comes from getDeleteConditionId; it is only built and
            // registered when the offset is positive.
            conditional3.setAttribute("DEF",conditionalId2);
            nameTable.put(conditionalId2,conditional3);
            dependencyTargetChildLink.appendChild(conditional3);
            DomNode buffer_cl2=conditional3.appendChild(nodeFactory.createElement("buffer"));

            SceneNode insertNode3 = nodeFactory.createElement("Insert");
            insertNode3.setAttribute("atNode",dependencyTargetId);
            buffer_cl2.appendChild(insertNode3);

            // getTimeSensorId gives each key its own sensor id, unlike
            // createEndEventDeleteMapping, which draws ids from IdManager.
            SceneNode timeSensorNode = nodeFactory.createElement("TimeSensor");
            String timeSensorId = treeMediaElement.getTimeSensorId(elasId_ID);
            timeSensorNode.setAttribute("DEF",timeSensorId);
            // The offset from the begin event sets the sensor's cycle length.
            timeSensorNode.setAttribute("cycleInterval",AttributeFormatter.formatTime(deleteOffset));
            nameTable.put(timeSensorId,timeSensorNode);
            insertNode3.appendChild(timeSensorNode);

            // isActive from the sensor goes to reverseActivate on the insert Conditional built
            // above.
            SceneNode route = nodeFactory.createElement("ROUTE");
            route.setAttribute("fromField","isActive");
            route.setAttribute("fromNode",timeSensorId);
            route.setAttribute("toField","reverseActivate");
            route.setAttribute("toNode",conditionalId);
            insertNode3.appendChild(route);

            // The delay Conditional also deletes itself after running once.
            SceneNode delete2 = nodeFactory.createElement("Delete");
            delete2.setAttribute("atNode",conditionalId2);
            buffer_cl2.appendChild(delete2);
        }

        // Valuator that holds the boolean for the sensor routes
        SceneNode boolVal = nodeFactory.createElement("Valuator");
        // Same constant-output Valuator as in createEndEventDeleteMapping; the sensor routes built
        // below feed it.
        String boolVal_str = IdManager.nextIdOfType(13);
        boolVal.setAttribute("DEF",boolVal_str);
        nameTable.put(boolVal_str,boolVal);
        boolVal.setAttribute("Factor1","0");
        boolVal.setAttribute("Offset1","1");
        dependencyTargetChildLink.appendChild(boolVal);

        // The route par is timed at the scene insert time and queued as a text item on element.
        SceneNode routePar = nodeFactory.createElement("par");
        // resolveEnd is the same time createInsertMapping uses for the insertion par.
        TimingAttribute sceneInsertTime = timingResolver.resolveEnd();
        routePar.setAttribute("begin",AttributeFormatter.formatTime(sceneInsertTime.offset));
        element.addTextItem(routePar);

        DomNode routeInsert = nodeFactory.createElement("Insert");
        routePar.appendChild(routeInsert);

        SceneNode route = nodeFactory.createElement("ROUTE");
        route.setAttribute("fromField","outSFBool");
        route.setAttribute("fromNode",boolVal_str);
        route.setAttribute("toField","activate");
        // Must match the offset test above; it routes to the timer Conditional only when that
        // Conditional was created.
        if (deleteOffset <= 0)
            route.setAttribute("toNode",conditionalId);
        else
            route.setAttribute("toNode",conditionalId2);
        routeInsert.appendChild(route);

        // The element named by the begin event, or element itself when it names none.
        AttributeHolder target = null;
        if (beginEventInterval.elementId == null)
            target = (AttributeHolder) element;
        else
            target = (AttributeHolder) element.idTable.get(beginEventInterval.elementId);

        // Sensor routes are built only for sensor lifecycles overlapping the window from
        // resolveEnd to resolveBegin.
        TimingAttribute sceneDeleteTime = timingResolver.resolveBegin();
        boolean success = createSensorEventMapping(element, true, boolVal_str, sceneInsertTime,
                    sceneDeleteTime, target, beginEventInterval, dependencyTargetId);
        if (!success) {
            if (debugEnabled) {
                log(1,0,"MedMediaElement.createInsertMediaMapping() - exiting success="+success);
            }
            return success;
        }

        if (debugEnabled) {
            log(1,0,"MedMediaElement.createInsertMediaMapping() - exiting success=true");
        }
        return true;
    }

    /**
     * Creates the sensor routes for an event of the sensor element, for each of its
     * lifecycles that overlap the given scene interval.
     *
     * @param element          the element being mapped
     * @param deterministic    true to add the pars to the text timeline, else to the extra timeline
     * @param valuatorId       the id of the node that receives the event
     * @param sceneInsertTime  the scene time of the insertion
     * @param sceneDeleteTime  the scene time of the deletion
     * @param sensorElement    the element that produces the event
     * @param eventInterval    the event
     * @param targetId         the id of the node that the inserts apply to
     * @return <code>true</code> if the mapping succeeded
     */
    public static boolean createSensorEventMapping(ElementNode element, boolean deterministic, String valuatorId,
            TimingAttribute sceneInsertTime, TimingAttribute sceneDeleteTime, AttributeHolder sensorElement,
            TimingAttribute eventInterval, String targetId) {
        // Finds each sensor instance that is alive during the scene window and wires it to the
        // Valuator, one par per instance via createSensorEventMappingEvent.
        if (debugEnabled) {
            element.reportError(1,0,"MedMediaElement.createSensorEventMapping() - entered");
        }
        // Only TimingElement sensors have lifecycles; any other sensor type makes the mapping
        // fail.
        if (!(sensorElement instanceof TimingElement)) {
            if (debugEnabled) {
                element.reportError(1,0,
                    "MedMediaElement.createSensorEventMapping() - exiting sensor not a TimingElement success=false");
            }
            return false;
        }
        // The sensor's uniqueKey selects its own lifecycles and active interval, separate from
        // those of the element being mapped.
        ElementNode sensorTreeElement = (TimingElement) sensorElement;
        TimeGraphManager defsIndex = element.eventDispatcher.timeScheduler;
        // Lifecycles are visited in vector order; the early returns below end the whole scan, not
        // just one lifecycle.
        Enumeration e = defsIndex.getLifeCycles(sensorTreeElement.uniqueKey).elements();
        while (e.hasMoreElements()) {
            SegmentBuilder entry = (SegmentBuilder) e.nextElement();
            // A segment-less lifecycle uses the sensor's active interval: resolveEnd as its insert
            // time and resolveBegin as its delete time.
            if (entry.segments.size() <= 0) {
                TimingResolver resolver = defsIndex.getActiveInterval(sensorTreeElement.uniqueKey);
                TimingAttribute sensorInsertTime = resolver.resolveEnd();
                TimingAttribute sensorDeleteTime = resolver.resolveBegin();
                // The touch sensor id is looked up with the resolver's beginRef key, the key used
                // when the sensor's TouchSensor was inserted.
                String sensorId = sensorElement.getTouchSensorId(resolver.beginRef);
                // Overlap test: the sensor must not appear after the scene deletes and the scene
                // must not appear after the sensor deletes. Example: scene 2000–5000 and sensor
                // 6000–9000 fail, so no route is built.
                if (!sensorInsertTime.isLaterThan(sceneDeleteTime) && !sceneInsertTime.isLaterThan(sensorDeleteTime)) {
                    if (!createSensorEventMappingEvent(element, deterministic, valuatorId, sceneInsertTime,
                            sensorInsertTime, sensorId, eventInterval, targetId)) {
                        if (debugEnabled) {
                            element.reportError(1,0,"MedMediaElement.createSensorEventMapping() - exiting success=false");
                        }
                        return false;
                    }
                    // After a mapped overlap the scan goes on with the next lifecycle.
                    continue;
                }
                if (debugEnabled) {
                    element.reportError(1,0,"MedMediaElement.createSensorEventMapping() - exiting success=true");
                }
                // The first segment-less lifecycle without overlap ends the scan with success;
                // later lifecycles are not checked.
                return true;
            }
            // Segmented lifecycle: each interval and each repeat in it is tested against the scene
            // window.
            Enumeration e2 = entry.segments.elements();
            while (e2.hasMoreElements()) {
                TimingNode2 child = (TimingNode2) e2.nextElement();
                // An interval beginning after the scene deletes ends the whole scan with success.
                if (child.beginTime.isLaterThan(sceneDeleteTime)) {
                    if (debugEnabled) {
                        element.reportError(1,0,"MedMediaElement.createSensorEventMapping() - exiting success=true");
                    }
                    return true;
                }
                // Intervals ending at or before the scene insert are skipped without looking at
                // their repeats.
                if (child.endOffset.isLaterThan(sceneInsertTime)) {
                    Vector elasIds = child.elasIds;
                    Enumeration e3 = child.elasIds.elements();
                    while (e3.hasMoreElements()) {
                        ElasId elasId = (ElasId) e3.nextElement();
                        int repeatIndex = elasId.repeatIndex;
                        TimingAttribute beginTime;
                        // Repeat bounds follow the same rule as createInsertMapping and
                        // createDeleteMapping: begin at beginTime or beginRefs[n-1], end at
                        // beginRefs[n] or endOffset for the last repeat.
                        if (repeatIndex == 0) {
                            beginTime = child.beginTime;
                        } else {
                            beginTime = (TimingAttribute) child.beginRefs.elementAt(repeatIndex - 1);
                        }
                        TimingAttribute endTime;
                        // Example: two keys, beginTime 1000, beginRefs [4000], endOffset 7000:
                        // repeat 0 spans 1000–4000 and repeat 1 spans 4000–7000.
                        if (elasIds.size() - 1 == repeatIndex) {
                            endTime = child.endOffset;
                        } else {
                            endTime = (TimingAttribute) child.beginRefs.elementAt(repeatIndex);
                        }
                        // A repeat beginning after the scene deletes ends the scan with success.
                        if (beginTime.isLaterThan(sceneDeleteTime)) {
                            if (debugEnabled) {
                                element.reportError(1,0,"MedMediaElement.createSensorEventMapping() - exiting success=true");
                            }
                            return true;
                        }
                        // Example: scene window 5000–9000 and the repeats above: repeat 0 ends at
                        // 4000 and is skipped; repeat 1 ends at 7000 and is mapped, with its begin
                        // 4000 and its own touch sensor id.
                        if (endTime.isLaterThan(sceneInsertTime)
                                && !createSensorEventMappingEvent(element, deterministic, valuatorId, sceneInsertTime,
                                        beginTime, sensorElement.getTouchSensorId(elasId), eventInterval, targetId)) {
                            if (debugEnabled) {
                                element.reportError(1,0,"MedMediaElement.createSensorEventMapping() - exiting success=false");
                            }
                            return false;
                        }
                    }
                }
            }
        }
        if (debugEnabled) {
            element.reportError(1,0,"MedMediaElement.createSensorEventMapping() - exiting success=true");
        }
        return true;
    }

    /**
     * Creates the routes from one sensor to the valuator, scheduled at the later of the two insert times.
     */
    private static boolean createSensorEventMappingEvent(ElementNode element, boolean deterministic, String valuatorId,
            TimingAttribute sceneInsertTime, TimingAttribute sensorInsertTime, String sensorId,
            TimingAttribute eventInterval, String targetId) {
        // Builds one par, timed at whichever insert is later, that inserts the event routes for
        // one sensor instance and enables that sensor.
        if (debugEnabled) {
            element.reportError(1,0,"MedMediaElement.createSensorEventMappingEvent() - entered");
        }
        DomDocument nodeFactory = element.resourceLoader;
        // Routes can only be inserted once both the sensor and the scene target exist. Example:
        // sensor 4000 and scene 5000 give 5000; when the times are equal the scene time is used.
        TimingAttribute beginTime = sensorInsertTime.isLaterThan(sceneInsertTime) ? sensorInsertTime : sceneInsertTime;
        SceneNode par = nodeFactory.createElement("par");
        par.setAttribute("begin",AttributeFormatter.formatTime(beginTime.offset));
        // Deterministic pars go to the text timeline, the others to the extra timeline
        if (deterministic) {
            // Deterministic callers use the text timeline, which also receives the route pars of
            // the delete and insert mappings.
            element.addTextItem(par);
        } else {
            element.addExtraItem(par);
        }
        // The accepted event indices are the ones doTimingMapping allows: 0, 3, 4, 11, 15 and 16.
        switch (eventInterval.eventIndex) {
            // Indices 0 and 11 route the sensor's touchTime to the Valuator's inSFTime, so each
            // touch fires the Valuator.
            case 0:
            case 11:
                {
                    DomNode insert = par.appendChild(nodeFactory.createElement("Insert"));
                    SceneNode route = nodeFactory.createElement("ROUTE");
                    route.setAttribute("fromNode",sensorId);
                    route.setAttribute("fromField","touchTime");
                    route.setAttribute("toNode",valuatorId);
                    route.setAttribute("toField","inSFTime");
                    insert.appendChild(route);
                    break;
                }
            // Indices 3, 4, 15 and 16 use isOver instead: the routed value activates a Conditional
            // that replaces the Valuator's inSFInt32 with 1.
            case 3:
            case 4:
            case 15:
            case 16:
                {
                    SceneNode insert = nodeFactory.createElement("Insert");
                    insert.setAttribute("atNode",targetId);
                    par.appendChild(insert);
                    SceneNode conditional = nodeFactory.createElement("Conditional");
                    // Each call makes a new Conditional; it is inserted under targetId so that it
                    // lives inside the target's subtree.
                    String conditionalId = IdManager.nextIdOfType(12);
                    conditional.setAttribute("DEF",conditionalId);
                    element.nameTable.put(conditionalId,conditional);
                    insert.appendChild(conditional);
                    DomNode buffer = conditional.appendChild(nodeFactory.createElement("buffer"));
                    // The Replace writes 1 into the Valuator's inSFInt32 field, its other input
                    // next to the inSFTime used by touch events.
                    SceneNode replace = nodeFactory.createElement("Replace");
                    replace.setAttribute("atField","inSFInt32");
                    replace.setAttribute("atNode",valuatorId);
                    replace.setAttribute("value","1");
                    buffer.appendChild(replace);
                    SceneNode route = nodeFactory.createElement("ROUTE");
                    route.setAttribute("fromNode",sensorId);
                    route.setAttribute("fromField","isOver");
                    route.setAttribute("toNode",conditionalId);
                    // Indices 4 and 15 route isOver to activate; 3 and 16 route it to
                    // reverseActivate.
                    if (eventInterval.eventIndex != 4 && eventInterval.eventIndex != 15) {
                        route.setAttribute("toField","reverseActivate");
                    } else {
                        route.setAttribute("toField","activate");
                    }
                    insert.appendChild(route);
                    break;
                }
            // Any other index fails the mapping; callers stop on the first false.
            default:
                if (debugEnabled) {
                    element.reportError(1,0,
                        "MedMediaElement.createSensorEventMappingEvent() - exiting invalid event="
                        + eventInterval.eventIndex + "success=false");
                }
                return false;
        }
        // The TouchSensor, created disabled in createInsertMapping, is enabled in the same par
        // that adds its routes.
        SceneNode enable = nodeFactory.createElement("Replace");
        enable.setAttribute("atNode",sensorId);
        enable.setAttribute("atField","enabled");
        enable.setAttribute("value","true");
        par.appendChild(enable);
        if (debugEnabled) {
            element.reportError(1,0,"MedMediaElement.createSensorEventMappingEvent() - exiting success=true");
        }
        return true;
    }

    /**
     * Runs the full timing mapping. The result goes only to the debug log; failures show as the
     * logged error and the detached element.
     */
    public void reset() {
        if (debugEnabled) {
            log(1,0,"MedMediaElement.doMapping() - entered convertElement="+element);
        }
        int useCount = 1;
        // doTimingMapping needs treeMediaElement, which configure must have set.
        boolean success = doTimingMapping();
        if (debugEnabled) {
            log(1,0,"MedMediaElement.doMapping() - exiting success="+success);
        }
    }

    /**
     * Checks the timing of every lifecycle of the element and creates its insert and delete mappings.
     * Unsupported timing is reported and the element is detached.
     */
    private boolean doTimingMapping() {
        
        // Checks the timing of every lifecycle, and maps each lifecycle right after its check, so
        // a later failure leaves the nodes of earlier lifecycles in place.
        if (debugEnabled) {
            log(1,0,"MedMediaElement.doTimingMapping() - entered");
        }    
        
        boolean isMaster = true;
        TimeGraphManager defsIndex=element.eventDispatcher.timeScheduler;
        // Vector of lifecycle entries for the element's uniqueKey; an empty vector means no
        // mapping and success.
        Vector entries = defsIndex.getLifeCycles(element.uniqueKey);
        
        // Dumps all lifecycles to the debug log before any checks, so rejected timings can be
        // inspected.
        if (debugEnabled) {
            logLifeCycles(element, "MedMediaElement.doTimingMapping()" , debugEnabled);
        }

        Enumeration e = entries.elements();
        while (e.hasMoreElements()) {
            SegmentBuilder entry=(SegmentBuilder) e.nextElement();

            Vector children=entry.segments;

            // Segmented lifecycle: each interval must have all three times present with supported
            // kinds, and every repeat begin must be kind 1.
            if (children.size() > 0) {
                Enumeration e2 = entry.segments.elements();
                while (e2.hasMoreElements()) {
                    TimingNode2 child=(TimingNode2) e2.nextElement();
                    
                    // Counted per interval; any nonzero count rejects the element.
                    int errorCount = 0;
                    TimingAttribute computed = child.endTime;
                    TimingAttribute observed = child.beginTime;
                    TimingAttribute actualEnd = child.endOffset;
                    
                    // A missing time skips the kind checks, so no null is dereferenced.
                    if ( (computed == null) || (observed == null) || (actualEnd == null) ) {
                        errorCount++;
                    } else {
                        // endTime and beginTime must both be kind 1.
                        switch(computed.kind) {
                        case 1:
                            break;
                        default:
                            errorCount++;
                        }
                        switch(observed.kind) {
                        case 1:
                            break;
                        default:
                            errorCount++;
                        }
                        // endOffset may also be kind 9, the kind createDeleteMapping treats as
                        // never deleted.
                        switch(actualEnd.kind) {
                        case 1:
                        case 9:
                            break;
                        default:
                            errorCount++;
                        }                   
                        
                        // Every stored repeat begin must be kind 1 because it is used as a par
                        // time.
                        Enumeration e3 = child.beginRefs.elements();
                        while (e3.hasMoreElements()) {
                            TimingAttribute temp = (TimingAttribute) e3.nextElement();
                            switch (temp.kind) {
                            case 1:
                                break;
                            default:
                                errorCount++;
                            }
                        }
                    
                    }
                    // Rejection: reports with the bundle pattern under key h, detaches the element
                    // and returns false before any key of this interval is mapped.
                    if( (errorCount > 0)) {
                        final String errorMessage = resourceBundle.getString("h");
                        Format formatter = new MessageFormat(errorMessage);
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(element.xmlElement.getTagName());
                        String elementId = element.id;
                        if ((elementId != null) && !elementId.equals("")) {
                            buffer.append(" ").append("id").append("=\"").append(elementId).append("\"");
                        }
                        log(3,0,formatter.format(new Object[] {buffer}),element.xmlElement);
                        // Detaching removes the element from its tree; the false result also ends
                        // reset's mapping.
                        element.detach();
                        if (debugEnabled) {
                            log(1,0,"MedMediaElement.doTimingMapping() - exiting success=false");
                        }
                        return false;
                    }
                    
                    // Each repeat key gets its insert and then its delete; the first failure
                    // returns at once.
                    Enumeration e4 = child.elasIds.elements();
                    while (e4.hasMoreElements()) {
                        ElasId elasId_ID=(ElasId) e4.nextElement();
                        // Insert first, so its par is queued on the start items before the
                        // matching delete par.
                        boolean ready = createInsertMapping(elasId_ID);
                        if (!ready) {
                            if (debugEnabled) {
                                log(1,0,"MedMediaElement.doTimingMapping() - exiting success="+ready);
                            }    
                            return ready;
                        }
                        // Returns false when the delete mapping fails; the already built insert
                        // hierarchy remains.
                        ready = createDeleteMapping(elasId_ID);
                        if (!ready) {
                            if (debugEnabled) {
                                log(1,0,"MedMediaElement.doTimingMapping() - exiting success="+ready);
                            }    
                            return ready;
                        }
                    }  // for each elasId
                }    	//for each defsChild
            }    //if children > 0
            else {
                // Segment-less lifecycle: the resolver's begin, end and event structure are
                // checked. Each later check runs only while errorCount is still zero, so null
                // fields are never read.
                int errorCount = 0;
                TimingResolver timingResolver=defsIndex.getActiveInterval(element.uniqueKey);
                // A missing resolver counts as an error and leaves every timing value null.
                if (timingResolver == null) {
                    errorCount++;
                }
                
                TimingAttribute sceneEndTime = null;
                TimingAttribute delayValue = null;
                TimingAttribute parent2 = null;
                TimingAttribute sceneStartTime = null;
                TimingAttribute startValue = null;
                TimingAttribute endValue = null;
                TimingAttribute simpleDuration = null;
                // The values are read in one place; the mapping methods later query the resolver
                // again.
                if(errorCount == 0) {
                    sceneEndTime = timingResolver.resolveEnd();
                    delayValue = timingResolver.offset;
                    parent2 = timingResolver.parent;
                    sceneStartTime = timingResolver.resolveBegin();
                    startValue = timingResolver.begin;
                    endValue = timingResolver.endValue;
                    simpleDuration = timingResolver.duration;
                }
                
                // The scene insert time must be present and kind 1; the scene delete time and
                // simple duration must be present.
                if (sceneStartTime == null || simpleDuration == null
                    || sceneEndTime == null || sceneEndTime.kind != 1) {
                    errorCount++;
                }
                if (errorCount == 0) {
                    // The scene delete time may be kind 1 or kind 9.
                    switch(sceneStartTime.kind) {
                    case 1:
                    case 9:
                        break;
                    default:
                        errorCount++;
                    }
                }
                if (errorCount == 0) {
                    switch(simpleDuration.kind) {
                    case 1:
                    case 9:
                        break;
                    default:
                        errorCount++;
                    }
                }
                
                // Begin check: with no parent the offset must be kind 1; otherwise the parent must
                // be a kind-11 event with a supported structure, and anything else is an error.
                if (errorCount == 0) {
                    if (timingResolver.hasNoParent()) {
                        // delayValue is the resolver's offset, checked only for a plain begin.
                        if (delayValue == null || delayValue.kind != 1)
                            errorCount++;
                    } else if (parent2 != null && parent2.kind == 11) {
                        // The begin event must have exactly three children: child 0 kind 1, child
                        // 1 kind 1 or 9, and child 2 a kind-4 event.
                        Vector eventChildren = parent2.getChildren();
                        if (eventChildren.size() != 3) {
                            errorCount++;
                        } else {
                            // Child 0 must be kind 1.
                            if (((TimingAttribute)eventChildren.get(0)).kind != 1)
                                errorCount++;
                            // Child 1 may be kind 1 or 9.
                            switch(((TimingAttribute)eventChildren.get(1)).kind) {
                            case 1:
                            case 9:
                                break;
                            default:
                                errorCount++;
                            }
                            // Child 2 is the event itself; createInsertMediaMapping reads it at
                            // the same index.
                            TimingAttribute event = (TimingAttribute)eventChildren.get(2);
                            if (event.kind != 4) {
                                errorCount++;
                            } else {
                                // Only indices that createSensorEventMappingEvent can map are
                                // accepted.
                                switch(event.eventIndex) {
                                case 0:
                                case 3:
                                case 4:
                                case 11:
                                case 15:
                                case 16:
                                    break;
                                default:
                                    errorCount++;
                                }
                                // The sensor is resolved the same way as in the mapping methods:
                                // null elementId means element itself, otherwise the id table.
                                Object tael=null;
                                String targetName = event.elementId;
                                if(targetName == null)
                                    tael=element;
                                else
                                    tael=element.idTable.get(targetName);

                                // An unknown id or an object that is not both AttributeHolder and
                                // TimingElement is rejected, so the later casts and the
                                // TimingElement test succeed.
                                if (tael == null ||
                                    !(tael instanceof AttributeHolder) || 
                                    !(tael instanceof TimingElement))
                                    errorCount++;
                            }
                        }
                    } else {
                        // A parent that is not a kind-11 event is not supported.
                        errorCount++;
                    }
                }

                // End check: when isUnresolved is true, only the begin field must be kind 1 or 9;
                // otherwise endValue must be a kind-11 event with the same three-child structure
                // as the begin event.
                if (errorCount == 0) {
                    // The same flag that makes createEventDeleteMapping skip the explicit end
                    // trigger.
                    if (timingResolver.isUnresolved()) {
                        if (startValue == null) {
                            errorCount++;
                        } else {
                            switch(startValue.kind) {
                            case 1:
                            case 9:
                                break;
                            default:
                                errorCount++;
                            }
                        }
                    } else if (endValue != null && endValue.kind == 11) {
                        // Same structure as the begin event; createEventDeleteMapping reads child
                        // 2 as the end event.
                        Vector eventChildren = endValue.getChildren();
                        if (eventChildren.size() != 3) {
                            errorCount++;
                        } else {
                            if (((TimingAttribute)eventChildren.get(0)).kind != 1)
                                errorCount++;
                            switch(((TimingAttribute)eventChildren.get(1)).kind) {
                            case 1:
                            case 9:
                                break;
                            default:
                                errorCount++;
                            }
                            TimingAttribute event = (TimingAttribute)eventChildren.get(2);
                            if (event.kind != 4) {
                                errorCount++;
                            } else {
                                switch(event.eventIndex) {
                                case 0:
                                case 3:
                                case 4:
                                case 11:
                                case 15:
                                case 16:
                                    break;             
                                default:
                                    errorCount++;
                                }
                                
                                Object tael=null;
                                String targetName = event.elementId;
                                if(targetName == null)
                                    tael=element;
                                else
                                    tael=element.idTable.get(targetName);

                                if (tael == null || 
                                    !(tael instanceof AttributeHolder) || 
                                    !(tael instanceof TimingElement))
                                    errorCount++;
                            }
                        }
                    } else {
                        // A resolved end that is not a kind-11 event is rejected.
                        errorCount++;
                    }
                }

                // Same report and detach as for a rejected interval.
                if(errorCount > 0) {                
                    final String errorMessage = resourceBundle.getString("h");
                    Format formatter = new MessageFormat(errorMessage);
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(element.xmlElement.getTagName());
                    String elementId = element.id;
                    if ((elementId != null) && !elementId.equals("")) {
                        buffer.append(" ").append("id").append("=\"").append(elementId).append("\"");
                    }
                    log(3,0,formatter.format(new Object[] {buffer}),element.xmlElement);

                    //Detach the bad element from the tree
                    element.detach();
                    if (debugEnabled) {
                        log(1,0,"MedMediaElement.doTimingMapping() - exiting success=false");
                    }
                    return false;

                }
                // A segment-less lifecycle has a single key, the resolver's beginRef.
                ElasId elasId_ID=timingResolver.beginRef;
                boolean ready = createInsertMapping(elasId_ID);
                if (!ready) {
                    if (debugEnabled) {
                        log(1,0,"MedMediaElement.doTimingMapping() - exiting success="+ready);
                    }    
                    return ready;
                }
                // Returns false when the delete mapping fails; the insert hierarchy built just
                // before remains.
                ready = createDeleteMapping(elasId_ID);
                if (!ready) {
                    if (debugEnabled) {
                        log(1,0,"MedMediaElement.doTimingMapping() - exiting success="+ready);
                    }    
                    return ready;
                }
            }      //if children == 0
        }  
        if (debugEnabled) {
            log(1,0,"MedMediaElement.doTimingMapping() - exiting success=true");
        }    
        return true;
    }

    /**
     * Creates the media specific nodes.
     *
     * @param  dependencyTargetChildLink  the node that the media nodes are appended to
     * @param  elasId_ID                  the key for the element identified by the defsIndex
     * @return                            true if the mapping has converted successfully
     */
    public abstract boolean createMediaMapping(SceneNode dependencyTargetChildLink, ElasId elasId_ID);

    /**
     * Binds the mapper to its tree element; it must run before reset, because every mapping method
     * reads treeMediaElement.
     */
    public void configure(AlroFenConverter context, ElementNode element) throws Exception {
        // The base class is configured first, so its element and logging are ready for the checks
        // below.
        super.configure(context,element);
        // The handler classes are static, so they are looked up once and shared by all instances.
        if (!classListsInitialized) initializeClassLists();
        // Only ExternalBase elements carry the id getters this mapping uses.
        if (!(element instanceof ExternalBase)) {
            if (debugEnabled) {
                log(1,0,"MedMediaElement.init() - "+
                    "element="+element+" is not an instance of alrofen.tree.MediaElement");
            }
            // Thrown before the assignment, so a rejected element never becomes treeMediaElement.
            throw new Exception("");
        }
        // Set only when configure succeeds.
        treeMediaElement = (ExternalBase) element;
        if (debugEnabled) {
            log(1,0,"MedMediaElement.init() - treeMediaElement_="+treeMediaElement);
        }
    }

    /**
     * Loads the optional handler classes by name. A class that cannot be loaded stays null, and
     * createInsertMapping then skips the matching children.
     */
    private void initializeClassLists() {
        // Also checked here, so a direct call after initialization does nothing.
        if (classListsInitialized) return;
        // The flag is set before loading, so a failed lookup is not retried by later instances.
        classListsInitialized = true;
        
        try {
            // Class.forName loads by name at run time, so the handlers are optional and are
            // created later with newInstance.
            transformationClass = Class.forName("unnamed.TransformHandler");
        } catch (Exception e) {
            if (debugEnabled) {
                log(1,0,"MedMediaElement.initializeClassLists() - "+
                    "Unable to create classes for transformation exception="+e);
            }
        }
        try {
            hotspotClass = Class.forName("unnamed.SwitchChoiceTranslator");
        } catch (Exception e) {
            if (debugEnabled) {
                log(1,0,"MedMediaElement.initializeClassLists() - "+
                    "Unable to create classes for hotspots exception="+e);
            }
        }
    }

    /**
     * Adds the nodes produced by the dispatcher's transition mapper for one key to chm, keeping
     * their order.
     */
    private void addExtensionChildren(ElasId elasId_ID, TimingAttribute startInterval, DomNode chm) {
        // The mapper comes from the tree element's event dispatcher.
        TransitionMapper mapper = ((ElementNode) treeMediaElement).eventDispatcher.transitionMapper;
        // Without a mapper no extension nodes are added.
        if (mapper == null) return;
        // startInterval is the relative or resolved time computed in createInsertMapping.
        DomNode[] sources = mapper.map(treeMediaElement, elasId_ID, startInterval);
        // A null result means no extension nodes; an empty array adds nothing.
        if (sources != null) {
            for (int i = 0; i < sources.length; i++) {
                chm.appendChild(sources[i]);
            }
        }
    }

    /**
     * Static trace of an element's lifecycles; each line starts with locationId and the element
     * tag.
     */
    public static void logLifeCycles(ElementNode element, String locationId, boolean debugEnabled) {
        // The caller passes its own debug flag; when it is false nothing is computed.
        if (!debugEnabled) return;
        TimeGraphManager defsIndex=element.eventDispatcher.timeScheduler;
        Vector entries = defsIndex.getLifeCycles(element.uniqueKey);
        // Lifecycle counter for the labels; it goes up once per entry, while activeInterval
        // restarts at zero for each entry.
        int lifeCycle = 0;
        // An element with no lifecycles gets the single has-no-LifeCycles line at the end.
        if (entries.size() > 0) {            
            Enumeration e = entries.elements();
            while (e.hasMoreElements()) {
            SegmentBuilder entry=(SegmentBuilder) e.nextElement();
                int activeInterval = 0;
                Vector children=entry.segments;
                // Segmented lifecycle: one line per interval, then the resolver line if the
                // element has an active interval.
                if (children.size() > 0) {
                    Enumeration e2 = entry.segments.elements();
                    while (e2.hasMoreElements()) {
                        TimingNode2 child=(TimingNode2) e2.nextElement();
                        StringBuffer buf = new StringBuffer();
                        buf.append(locationId);
                        buf.append(" -");
                        buf.append(" <").append(element.xmlElement.getTagName());
                        String elementId = element.id;
                        if ((elementId != null) && !elementId.equals("")) {
                            buf.append(" id=").append(elementId);
                        }
                        buf.append(">");
                        buf.append(" lifeCycle[").append(lifeCycle).append("]");
                        buf.append(" activeInterval[").append(activeInterval).append("]");
                        // Each label prints the field named next to it; for example
                        // computedBeginTime shows child.endTime and fillEndTime shows
                        // child.endOffset.
                        buf.append(" computedBeginTime=").append(child.endTime);
                        buf.append(" observedBeginTime=").append(child.beginTime);
                        buf.append(" intrinsicDuration=").append(child.getBeginTime());
                        buf.append(" activeDuration=").append(child.baseDuration);
                        buf.append(" fillEndTime=").append(child.endOffset);
                        ElasId parentElasId = entry.parentId;
                        buf.append(" parentElasId=(");
                        if (parentElasId == null) {
                            buf.append("null");
                        } else {
                            buf.append(parentElasId.elementKey);
                            buf.append(",").append(parentElasId.lifeCycleIndex);
                            buf.append(",").append(parentElasId.intervalIndex);
                            buf.append(",").append(parentElasId.repeatIndex);
                        }
                        buf.append(")");
                        // Repeat begins and keys are printed in their vector order.
                        Enumeration e3 = child.beginRefs.elements();
                        while (e3.hasMoreElements()) {
                            TimingAttribute interval = (TimingAttribute) e3.nextElement();
                            buf.append(" repeatTime=").append(interval);
                        }
                        
                        Enumeration e4 = child.elasIds.elements();
                        while (e4.hasMoreElements()) {
                            ElasId elasId = (ElasId) e4.nextElement();
                            buf.append(" elasId=(").append(elasId.elementKey);
                            buf.append(",").append(elasId.lifeCycleIndex);
                            buf.append(",").append(elasId.intervalIndex);
                            buf.append(",").append(elasId.repeatIndex);
                            buf.append(")");
                        }
                        element.reportError(1,0,buf.toString(),element.xmlElement);
                        // Numbers the intervals within the current lifecycle.
                        activeInterval++;
                    }
                    // The resolver is looked up again for each lifecycle, so the same active
                    // interval can appear under several lifecycles.
                    TimingResolver resolver = defsIndex.getActiveInterval(element.uniqueKey);
                    if (resolver != null) {
                        StringBuffer buf = new StringBuffer();
                        buf.append(locationId);
                        buf.append(" -");
                        buf.append(" <").append(element.xmlElement.getTagName());
                        String elementId = element.id;
                        if ((elementId != null) && !elementId.equals("")) {
                            buf.append(" id=").append(elementId);
                        }
                        buf.append(">");
                        buf.append(" lifeCycle[").append(lifeCycle).append("]");
                        buf.append(" eventActiveInterval");
                        buf.append(" observedBeginTime=").append(resolver.offset);
                        buf.append(" beginEvent=").append(resolver.parent);
                        buf.append(" isBeginResolved=").append(resolver.hasNoParent());
                        buf.append(" sceneInsertTime=").append(resolver.resolveEnd());
                        buf.append(" simpleDuration=").append(resolver.duration);
                        buf.append(" fillEndTime=").append(resolver.begin);
                        buf.append(" endEvent=").append(resolver.endValue);
                        buf.append(" isEndResolved=").append(resolver.isUnresolved());
                        buf.append(" sceneDeleteTime=").append(resolver.resolveBegin());
                        ElasId parentElasId = entry.parentId;
                        buf.append(" parentElasId=(");
                        if (parentElasId == null) {
                            buf.append("null");
                        } else {
                            buf.append(parentElasId.elementKey);
                            buf.append(",").append(parentElasId.lifeCycleIndex);
                            buf.append(",").append(parentElasId.intervalIndex);
                            buf.append(",").append(parentElasId.repeatIndex);
                        }
                        buf.append(")");
                        ElasId elasId = resolver.beginRef;
                        buf.append(" elasId=(").append(elasId.elementKey);
                        buf.append(",").append(elasId.lifeCycleIndex);
                        buf.append(",").append(elasId.intervalIndex);
                        buf.append(",").append(elasId.repeatIndex);
                        buf.append(")");
                        element.reportError(1,0,buf.toString(),element.xmlElement);
                    }
                } else {
                    // Segment-less lifecycle: only the resolver line, with the same fields as
                    // above.
                    TimingResolver resolver = defsIndex.getActiveInterval(element.uniqueKey);
                    if (resolver != null) {
                        StringBuffer buf = new StringBuffer();
                        buf.append(locationId);
                        buf.append(" -");
                        buf.append(" <").append(element.xmlElement.getTagName());
                        String elementId = element.id;
                        if ((elementId != null) && !elementId.equals("")) {
                            buf.append(" id=").append(elementId);
                        }
                        buf.append(">");
                        buf.append(" lifeCycle[").append(lifeCycle).append("]");
                        buf.append(" eventActiveInterval");
                        buf.append(" observedBeginTime=").append(resolver.offset);
                        buf.append(" beginEvent=").append(resolver.parent);
                        buf.append(" isBeginResolved=").append(resolver.hasNoParent());
                        buf.append(" sceneInsertTime=").append(resolver.resolveEnd());
                        buf.append(" simpleDuration=").append(resolver.duration);
                        buf.append(" fillEndTime=").append(resolver.begin);
                        buf.append(" endEvent=").append(resolver.endValue);
                        buf.append(" isEndResolved=").append(resolver.isUnresolved());
                        buf.append(" sceneDeleteTime=").append(resolver.resolveBegin());
                        ElasId parentElasId = entry.parentId;
                        buf.append(" parentElasId=(");
                        if (parentElasId == null) {
                            buf.append("null");
                        } else {
                            buf.append(parentElasId.elementKey);
                            buf.append(",").append(parentElasId.lifeCycleIndex);
                            buf.append(",").append(parentElasId.intervalIndex);
                            buf.append(",").append(parentElasId.repeatIndex);
                        }
                        buf.append(")");
                        ElasId elasId = resolver.beginRef;
                        buf.append(" elasId=(").append(elasId.elementKey);
                        buf.append(",").append(elasId.lifeCycleIndex);
                        buf.append(",").append(elasId.intervalIndex);
                        buf.append(",").append(elasId.repeatIndex);
                        buf.append(")");
                        element.reportError(1,0,buf.toString(),element.xmlElement);
                    }
                }
                // Counts every entry, including those for which the resolver printed nothing.
                lifeCycle++;
            }
        } else {
            // Reported at level 1 like the other trace lines.
            StringBuffer buf = new StringBuffer();
            buf.append(locationId);
            buf.append(" -");
            buf.append(" <").append(element.xmlElement.getTagName());
            String elementId = element.id;
            if ((elementId != null) && !elementId.equals("")) {
                buf.append(" id=").append(elementId);
            }
            buf.append(">");
            buf.append(" has no LifeCycles");
            element.reportError(1,0,buf.toString(),element.xmlElement);
        }
    }
}
