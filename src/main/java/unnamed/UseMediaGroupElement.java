/*
 * Turns the timing of a use element into timed scene commands: for each active interval it emits a
 * par that inserts a nested group, switch and transform structure under a position source's node,
 * and another par that deletes it again. reset runs doTimingMapping, which validates every life
 * cycle of the element and then calls createInsertMapping followed by createDeleteMapping for each
 * ElasId. createInsertMapping delegates the innermost content to createInsertMediaMapping, which
 * either references the shared definition directly or gates it behind Conditional nodes, timers
 * and routes when the interval depends on a parent event. configure must run before any mapping,
 * because it sets treeUse, which every mapping method reads. Each node given a DEF id is put into
 * a name table under that id, and any failure logs a bundle message, detaches the element and
 * returns false.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The element, log and configure members used here are inherited through UseMapperBase, since this
 * class does not declare them.
 */
public class UseMediaGroupElement extends UseMapperBase{
    //~ Static Fields ==========================================================

    private static boolean debugEnabled = false;


    //~ Fields =================================================================

    private UseElementValidator treeUse = null;
    /**
     * Source of failure messages: key "c" is used when no position source is found, and key "h"
     * when timing validation fails.
     */
    private ResourceBundle bundle;


    //~ Construct ==============================================================

    public UseMediaGroupElement () {
        // The bundle is loaded once per instance for the default locale; getBundle throws
        // MissingResourceException when it cannot be found, so construction fails in that case.
        bundle = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());
    }

    //~ Methods Public =========================================================


    public boolean createDeleteMapping(ElasId activeKey) {
        // Emits the timed removal for one ElasId: a par holding a Delete of the outer group that
        // createInsertMapping added and, for position-ordered sources, a Delete of its order
        // entry. It returns false only when no position source can be found. Event-timed intervals
        // also get a conditional delete from createEventDeleteMapping.
        if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.createDeleteMapping() - entered");

        TimeGraphManager scheduler = element.eventDispatcher.timeScheduler;
        SegmentBuilder builder =
            (SegmentBuilder) scheduler.getLifeCycles(activeKey.elementKey).elementAt(activeKey.lifeCycleIndex);
        Vector segments = builder.segments;
        TimingAttribute delOffset = null;

        if (segments.size() > 0) {
            TimingNode2 segment = (TimingNode2) segments.elementAt(activeKey.intervalIndex);
            int last = segment.elasIds.size()-1;
            // With segments, repeat i ends where repeat i+1 begins, at beginRefs[i], and the last
            // repeat ends at endOffset. Example: three elasIds give repeat 0 deleted at
            // beginRefs[0], repeat 1 at beginRefs[1] and repeat 2 at endOffset, matching the begin
            // times createInsertMapping picks.
            if (last == activeKey.repeatIndex) {
                delOffset = segment.endOffset;

            } else {
                delOffset = (TimingAttribute) segment.beginRefs.elementAt(activeKey.repeatIndex);
            }

        } else {
            // Without segments the interval is event-timed: the timed delete uses resolveBegin(),
            // and createEventDeleteMapping adds the event-triggered delete; its boolean result is
            // not checked here.
            TimingResolver resolver = scheduler.getActiveInterval(element.uniqueKey);
            delOffset = resolver.resolveBegin();
            createEventDeleteMapping(activeKey);
        }

        // When the chosen offset has kind 9, no timed Delete is written and the method returns
        // success before any position source lookup, so a missing source is not reported on this
        // path.
        if (delOffset.kind == 9) {
            if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.createDeleteMapping() - exiting Media never deleted from scene success=true");
            return true;
        }

        DomDocument factory = this.element.resourceLoader;
        PositionSource group = null;
        String regionName = this.treeUse.getRegion();

        // An empty or null region means the nearest ancestor of this.element that is a
        // PositionSource. Otherwise the region id is looked up in idTable, and an entry of any
        // other type counts as not found.
        if ((regionName == null) || regionName.equals("")) {
            ElementTree ancestor = this.element.parent;

            while (ancestor != null) {
                if (ancestor instanceof PositionSource) {
                    group = (PositionSource) ancestor;
                    break;
                }

                ancestor = ancestor.parent;
            }
        } else {
            Object mappedElement = this.element.idTable.get(regionName);

            if (mappedElement instanceof PositionSource) {
                group = (PositionSource) mappedElement;
            }
        }

        // Failure path: it formats message "c" with the node name and, when present, the id, for
        // example video id="clip1", then detaches the element and returns false, which makes
        // doTimingMapping stop.
        if (group == null) {
            MessageFormat formatter = new MessageFormat(bundle.getString("c"));
            StringBuffer elementReference = new StringBuffer();
            elementReference.append(this.element.xmlElement.getNodeName());

            String id = this.element.id;

            if ((id != null) && !id.equals("")) {
                elementReference.append(" ").append("id").append("=").append("\"").append(id).append("\"");
            }

            this.log(3, 0, formatter.format(new Object [] {elementReference}),
                     this.element.xmlElement);

            this.element.detach();

            if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.createDeleteMapping() - exiting success=false");
            return false;
        }

        // This is the same node id createInsertMapping uses as its Insert target, so the order
        // entry is removed from the node it was added to.
        String refPar = group.getElementId(builder.parentId);
        // The group name is the DEF of the outer OrderedGroup created in createInsertMapping, so
        // this Delete removes the whole inserted subtree at once.
        String atNode = this.treeUse.getGroupName(activeKey);
        SceneNode delPar = factory.createElement("par");
        delPar.setAttribute("begin", AttributeFormatter.formatTime(delOffset.offset));
        // The par goes to treeUse's start items, the same list that receives the insert par.
        this.treeUse.addStartItem(delPar);

        SceneNode del = factory.createElement("Delete");
        del.setAttribute("atNode", atNode);
        delPar.appendChild(del);

        // Insertion always appends the order entry at END, but removal uses the index reported by
        // group.getPosition for this ElasId.
        if (group.usesPositions()) {
            SceneNode posDel = factory.createElement("Delete");
            posDel.setAttribute("atNode", refPar);
            posDel.setAttribute("atField", "order");
            delPar.appendChild(posDel);
            posDel.setAttribute("position", String.valueOf(group.getPosition(activeKey)));
        }

        if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.createDeleteMapping() - exiting success=true");

        return true;
    }

    /**
     * Builds the event-driven removal for an event-timed interval. A par at the resolveEnd()
     * offset inserts into the inner group a Conditional whose buffer deletes the Switch.
     * MedMediaElement.createEndEventDeleteMapping is then called once for a parent-relative end
     * and once for a resolved end event, depending on which applies. It returns true without
     * adding nodes when the interval is unresolved and either has no parent or a duration whose
     * kind is not 1, and it returns false as soon as one wiring call fails.
     */
    public boolean createEventDeleteMapping(ElasId activeKey) {
        if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.createEventDeleteMapping() - entered");

        DomDocument factory = this.element.resourceLoader;
        Hashtable map = this.element.nameTable;
        TimeGraphManager scheduler = element.eventDispatcher.timeScheduler;
        TimingResolver resolver = scheduler.getActiveInterval(element.uniqueKey);
        TimingAttribute dur = resolver.duration;
        TimingAttribute end = resolver.resolveEnd();
        TimingAttribute begin = resolver.resolveBegin();

        if (resolver.isUnresolved() && (resolver.hasNoParent() || (dur.kind != 1))) {
            if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.createEventDeleteMapping() - exiting no end events  success=true");
            return true;
        }

        SceneNode endPar = factory.createElement("par");
        endPar.setAttribute("begin", AttributeFormatter.formatTime(end.offset));
        // Unlike the timed insert and delete pars, which go to treeUse, this par is added to
        // this.element's start items.
        element.addStartItem(endPar);

        SceneNode insEndPar = factory.createElement("Insert");
        String target = this.treeUse.getGroupId(activeKey);
        insEndPar.setAttribute("atNode", target);
        endPar.appendChild(insEndPar);

        SceneNode endCond = factory.createElement("Conditional");

        String conId = this.treeUse.getConditionalDeleteId(activeKey);

        endCond.setAttribute("DEF", conId);
        // The Conditional is registered in this.element's name table under conId, the same id that
        // both createEndEventDeleteMapping calls receive.
        map.put(conId, endCond);
        insEndPar.appendChild(endCond);

        DomNode clause = endCond.appendChild(factory.createElement("buffer"));
        SceneNode del = factory.createElement("Delete");
        // The target is the Switch DEF from createInsertMapping rather than the outer group name
        // that createDeleteMapping removes, so this clause takes out the media branch inside the
        // still-present outer group.
        del.setAttribute("atNode", this.treeUse.getSwitchId(activeKey));
        clause.appendChild(del);

        if (!resolver.hasNoParent() && (dur.kind == 1)) {
            // The end time is the parent condition's child at index 2 shifted by the duration.
            // doTimingMapping has already required the parent to have exactly three children, with
            // child 2 of kind 4.
            TimingAttribute endTime = ((TimingAttribute)resolver.parent.getChildren().get(2)).add(dur);
            boolean success = MedMediaElement.createEndEventDeleteMapping (this.element, target,
                                                                                end, begin,insEndPar, conId, endTime);
            if (!success) {
                if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.createEventDeleteMapping() - exiting success=" + success);
                return success;
            }
        }

        // A resolved interval takes its end event from child 2 of endValue; both this call and the
        // parent-based one can run for the same interval and share one Conditional.
        if (!resolver.isUnresolved()) {
            TimingAttribute endEvent = (TimingAttribute)resolver.endValue.getChildren().get(2);
            boolean success = MedMediaElement.createEndEventDeleteMapping (this.element, target,
                                                                                end, begin,insEndPar, conId, endEvent);
            if (!success) {
                if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.createEventDeleteMapping() - exiting success=" + success);
                return success;
            }
        }

        if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.createEventDeleteMapping() - exiting success=true");

        return true;
    }

    /**
     * Builds the timed insert for one ElasId: a par at begin.offset, added to treeUse's start
     * items, holding an Insert into the position source's node. The inserted nesting runs
     * OrderedGroup, Switch, Transform2D (with a disabled TouchSensor and an optional Anchor), a
     * second Switch, an OrderedGroup and an inner OrderedGroup that createInsertMediaMapping
     * fills. All DEF ids come from treeUse for this activeKey and go into treeUse.nameTable. It
     * returns false only when no position source is found; the result of createInsertMediaMapping
     * is not checked.
     */
    public boolean createInsertMapping(ElasId activeKey) {
        if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.createInsertMapping() - entered");

        DomDocument factory = this.treeUse.resourceLoader;
        Hashtable map = this.treeUse.nameTable;
        TimeGraphManager scheduler = element.eventDispatcher.timeScheduler;
        SegmentBuilder builder = (SegmentBuilder) scheduler.getLifeCycles(activeKey.elementKey).elementAt(activeKey.lifeCycleIndex);
        Vector segments = builder.segments;
        TimingNode2 segment = null;
        TimingAttribute repeatDur = null;
        TimingAttribute begin = null;
        TimingResolver resolver = null;

        if (segments.size() > 0) {
            segment = (TimingNode2) segments.elementAt(activeKey.intervalIndex);
            repeatDur = segment.getDuration();

            // Repeat 0 begins at beginTime and repeat i at beginRefs[i-1]; for example,
            // repeatIndex 2 begins at beginRefs[1], the same point where createDeleteMapping ends
            // repeat 1.
            if (activeKey.repeatIndex == 0) {
                begin = segment.beginTime;
            } else {
                begin = (TimingAttribute) segment.beginRefs.elementAt(activeKey.repeatIndex - 1);
            }
        } else {
            // For event timing the begin comes from resolveEnd(), which doTimingMapping has
            // required to have kind 1, and the value later passed to the transition mapper comes
            // from resolveOffset().
            resolver = scheduler.getActiveInterval(element.uniqueKey);
            repeatDur = resolver.resolveOffset();
            begin = resolver.resolveEnd();
        }

        PositionSource source = null;
        String href = this.treeUse.getRegion();

        // The lookup matches the one in createDeleteMapping but walks treeUse's parent chain and
        // uses treeUse's id table instead of this.element's.
        if ((href == null) || href.equals("")) {
            ElementTree ancestor = this.treeUse.parent;

            while (ancestor != null) {
                if (ancestor instanceof PositionSource) {
                    source = (PositionSource) ancestor;
                    break;
                }

                ancestor = ancestor.parent;
            }
        } else {
            Object mappedElement = this.treeUse.idTable.get(href);

            if (mappedElement instanceof PositionSource) {
                source = (PositionSource) mappedElement;
            }
        }

        // Same failure report and detach as in createDeleteMapping, but it returns without the
        // trace line.
        if (source == null) {
            MessageFormat formatter = new MessageFormat(bundle.getString("c"));
            StringBuffer elementReference = new StringBuffer();
            elementReference.append(this.element.xmlElement.getNodeName());

            String id = this.element.id;

            if ((id != null) && !id.equals("")) {
                elementReference.append(" ").append("id").append("=").append("\"").append(id).append("\"");
            }

            this.log(3, 0, formatter.format(new Object [] {elementReference}),
                     this.element.xmlElement);

            this.element.detach();

            return false;
        }

        String refPar = source.getElementId(builder.parentId);

        SceneNode insPar = factory.createElement("par");
        this.treeUse.addStartItem(insPar);
        insPar.setAttribute("begin", AttributeFormatter.formatTime(begin.offset));

        SceneNode ins = factory.createElement("Insert");
        ins.setAttribute("atNode", refPar);
        insPar.appendChild(ins);

        SceneNode group = factory.createElement("OrderedGroup");
        String groupId = this.treeUse.getGroupName(activeKey);
        group.setAttribute("DEF", groupId);
        map.put(groupId, group);
        ins.appendChild(group);

        DomNode groupChildren = (DomNode) factory.createElement("children");
        group.appendChild(groupChildren);

        SceneNode sw = factory.createElement("Switch");
        String swId = this.treeUse.getSwitchId(activeKey);
        sw.setAttribute("DEF", swId);
        // whichChoice 0 selects the first child in choice, which is the Transform2D branch built
        // below; the second Switch uses the same setting.
        sw.setAttribute("whichChoice", "0");
        map.put(swId, sw);
        groupChildren.appendChild(sw);

        DomNode choiceList = sw.appendChild(factory.createElement("choice"));

        SceneNode tx2d = factory.createElement("Transform2D");
        String txId = this.treeUse.getTransform2dId(activeKey);
        tx2d.setAttribute("DEF", txId);
        map.put(txId, tx2d);
        choiceList.appendChild(tx2d);

        DomNode tx2dChildren = (DomNode) factory.createElement("children");
        tx2d.appendChild(tx2dChildren);

        SceneNode touch = factory.createElement("TouchSensor");
        String touchId = this.treeUse.getTouchSensorId(activeKey);
        touch.setAttribute("DEF", touchId);
        touch.setAttribute("enabled", "false");
        map.put(touchId, touch);
        tx2dChildren.appendChild(touch);

        ElementNode parent = (ElementNode) this.treeUse.parent;

        // When treeUse's parent is a ValueSource with non-empty text, an Anchor with that url is
        // added and tx2dChildren is repointed to the Anchor's children, so the remaining nodes
        // nest inside the Anchor instead of directly under the Transform2D.
        if ((parent != null) && (parent instanceof ValueSource)) {
            String url = ((ValueSource) parent).getText();

            if ((url != null) && !url.equals("")) {
                SceneNode anchor = factory.createElement("Anchor");
                anchor.setAttribute("url", url);
                tx2dChildren.appendChild(anchor);
                tx2dChildren = (DomNode) factory.createElement("children");
                anchor.appendChild(tx2dChildren);
            }
        }

        SceneNode swRef = factory.createElement("Switch");
        final String swRefId = this.treeUse.getSwitchRefId(activeKey);
        swRef.setAttribute("DEF", swRefId);
        swRef.setAttribute("whichChoice", "0");
        map.put(swRefId, swRef);
        tx2dChildren.appendChild(swRef);

        DomNode refChoiceList = swRef.appendChild(factory.createElement("choice"));

        SceneNode groupRef = factory.createElement("OrderedGroup");
        String groupRefId = this.treeUse.getGroupRefId(activeKey);
        groupRef.setAttribute("DEF", groupRefId);
        map.put(groupRefId, groupRef);
        refChoiceList.appendChild(groupRef);

        DomNode groupRefChildren = (DomNode) factory.createElement("children");
        groupRef.appendChild(groupRefChildren);
        // setElementDefinition is given this OrderedGroup for the activeKey after its children
        // container is attached.
        this.treeUse.setElementDefinition(groupRef, activeKey);

        SceneNode group2 = factory.createElement("OrderedGroup");
        String group2Id = this.treeUse.getGroupId(activeKey);
        group2.setAttribute("DEF", group2Id);
        map.put(group2Id, group2);
        groupRefChildren.appendChild(group2);

        SceneNode group2Children = factory.createElement("children");
        group2.appendChild(group2Children);

        // repeatDur is passed as the last argument, which createInsertMediaMapping receives as
        // shapeBegin and hands on to the transition mapper. insPar is the place where it appends
        // extension nodes when the timing is not event-gated.
        this.createInsertMediaMapping(group2Children, group2Id, activeKey, insPar, repeatDur);

        // For position-ordered sources, an order entry is appended at END with value -1 in the
        // same par, after the group Insert; createDeleteMapping later removes it by its index.
        if (source.usesPositions()) {
            SceneNode posIns = factory.createElement("Insert");
            posIns.setAttribute("atNode", refPar);
            posIns.setAttribute("atField", "order");
            posIns.setAttribute("position", "END");
            posIns.setAttribute("value", "-1");
            insPar.appendChild(posIns);
        }

        return true;
    }



    /** Creates scene nodes/XML for inserting the media node.
    *
    * @return true on success
    */
    private boolean createInsertMediaMapping(SceneNode parent,
        String childId, ElasId activeKey, SceneNode insParItem, TimingAttribute shapeBegin) {

        // Fills the inner group's children. When the life cycle has segments or the resolver has
        // no parent, it adds a direct USE of the shared definition to parent and puts the
        // extension nodes into insParItem. Otherwise the USE is wrapped in a self-deleting
        // Conditional. An optional timer Conditional delays it, and a Valuator whose route, added
        // in an end-item par, activates the chain. MedMediaElement.createSensorEventMapping then
        // connects the event source. It returns false if a helper reports failure.
        if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.createInsertMediaMapping() - entered");

        TimeGraphManager scheduler = element.eventDispatcher.timeScheduler;
        Vector segments = scheduler.getLifeCycles(activeKey.elementKey);
        SegmentBuilder builder = (SegmentBuilder) segments.elementAt(activeKey.lifeCycleIndex);

        if (builder.segments.size() > 0) {
            boolean success = this.createResolvedTimingMapping(parent, activeKey);
            if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.createInsertMediaMapping() - resolved timing exiting success=" + success);
            if (success) this.appendExtensionNodes(activeKey, shapeBegin, (DomNode) insParItem);
            return success;
        }

        if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.createInsertMediaMapping() - event timing");

        TimingResolver resolver = scheduler.getActiveInterval(element.uniqueKey);

        if (resolver.hasNoParent()) {
            boolean success = this.createResolvedTimingMapping(parent, activeKey);
            if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.createInsertMediaMapping() - resolved begin for event timing exiting success=" + success);
            if (success) this.appendExtensionNodes(activeKey, shapeBegin, (DomNode) insParItem);
            return success;
        } else {
            // Child 2 of the parent condition is the event source that doTimingMapping checked to
            // be of kind 4 with an allowed eventIndex. Its offset becomes the begin delay, and its
            // elementId selects the source element further down.
            TimingAttribute parentEnd = (TimingAttribute)resolver.parent.getChildren().elementAt(2);
            DomDocument factory = element.resourceLoader;
            Hashtable map = element.nameTable;

            SceneNode conditional = factory.createElement("Conditional");
            String conditionalId = this.treeUse.getConditionalInsertId(activeKey);

            conditional.setAttribute("DEF", conditionalId);
            map.put(conditionalId, conditional);
            // This first Conditional's buffer inserts the USE into childId, appends the extension
            // nodes and then deletes the Conditional by its own id.
            parent.appendChild(conditional);

            DomNode clause = conditional.appendChild(factory.createElement("buffer"));
            SceneNode insert = factory.createElement("Insert");
            insert.setAttribute("atNode", childId);
            clause.appendChild(insert);

            boolean success = this.createResolvedTimingMapping(insert, activeKey);

            if (!success) {
                if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.createInsertMediaMapping() - exiting success=" + success);
                return success;
            }
            // Here the extension nodes go into the conditional clause rather than into insParItem,
            // so they are inserted together with the USE.
            this.appendExtensionNodes(activeKey, shapeBegin, clause);

            SceneNode delete = factory.createElement("Delete");
            delete.setAttribute("atNode", conditionalId);
            clause.appendChild(delete);

            long beginDelayParent = parentEnd.offset;
            String beginCondOffsetID = this.treeUse.getConditionalInsertTimerId(activeKey);

            // A positive delay adds a second Conditional. It inserts a TimeSensor whose
            // cycleInterval is the delay formatted by AttributeFormatter, plus a ROUTE from the
            // sensor's isActive to the first Conditional's reverseActivate, and then deletes
            // itself. With a delay of 0 or less, no timer is built and the route below targets the
            // first Conditional directly.
            if (beginDelayParent > 0) {
                conditional = factory.createElement("Conditional");
                conditional.setAttribute("DEF", beginCondOffsetID);
                map.put(beginCondOffsetID, conditional);
                parent.appendChild(conditional);

                clause = conditional.appendChild(factory.createElement("buffer"));
                insert = factory.createElement("Insert");
                insert.setAttribute("atNode", childId);
                clause.appendChild(insert);

                SceneNode time = factory.createElement("TimeSensor");
                String timeId = this.treeUse.getTimeSensorBeginOffsetId(activeKey);
                time.setAttribute("DEF", timeId);
                time.setAttribute("cycleInterval", AttributeFormatter.formatTime(beginDelayParent));
                map.put(timeId, time);
                insert.appendChild(time);

                SceneNode route = factory.createElement("ROUTE");
                route.setAttribute("fromField", "isActive");
                route.setAttribute("fromNode", timeId);
                route.setAttribute("toField", "reverseActivate");
                route.setAttribute("toNode", conditionalId);
                insert.appendChild(route);

                SceneNode deleteTimerCond = factory.createElement("Delete");
                deleteTimerCond.setAttribute("atNode", beginCondOffsetID);
                clause.appendChild(deleteTimerCond);
            }

            SceneNode valuator = factory.createElement("Valuator");
            // This id comes from IdManager rather than from treeUse, so it does not depend on
            // activeKey.
            final String condValId = IdManager.nextIdOfType(13);

            valuator.setAttribute("DEF", condValId);
            map.put(condValId, valuator);

            valuator.setAttribute("Factor1", "0");
            valuator.setAttribute("Offset1", "1");
            parent.appendChild(valuator);

            SceneNode updEndPar = factory.createElement("par");
            TimingAttribute resolvedEnd = resolver.resolveEnd();
            updEndPar.setAttribute("begin", AttributeFormatter.formatTime(resolvedEnd.offset));
            // This par goes to this.element's end items at the resolveEnd() offset and inserts a
            // ROUTE from the Valuator's outSFBool to the activate field of either the timer
            // Conditional or the first Conditional.
            element.addEndItem(updEndPar);

            SceneNode updEndIns = factory.createElement("Insert");
            updEndPar.appendChild(updEndIns);
            SceneNode route = factory.createElement("ROUTE");
            route.setAttribute("fromField", "outSFBool");
            route.setAttribute("fromNode", condValId);
            route.setAttribute("toField", "activate");

            if (beginDelayParent <= 0) {
                route.setAttribute("toNode", conditionalId);
            } else {
                route.setAttribute("toNode", beginCondOffsetID);
            }

            updEndIns.appendChild(route);

            String activeMedia = parentEnd.elementId;

            // From here on this local variable shadows the inherited element field, so later uses
            // of the field must be written as this.element. A null elementId means the event
            // source is this element; otherwise it is looked up by id.
            AttributeHolder element = null;

            if (activeMedia == null) {
                element = (AttributeHolder) this.element;
            } else {
                element = (AttributeHolder) this.element.idTable.get(activeMedia);
            }

            TimingAttribute resolvedBegin = resolver.resolveBegin();
            success =MedMediaElement.createSensorEventMapping (this.element, true, condValId,
            resolvedEnd, resolvedBegin, element, parentEnd, childId);

            if (!success) {
                if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.createInsertMediaMapping() - exiting success=" + success);
                return success;
            }

            if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.createInsertMediaMapping() - exiting success=true");

            return true;
        }
    }

    /**
     * Runs the whole timing mapping. The boolean result is only traced, so a failure shows only
     * through the logged message and the detached element.
     */
    @Override
    public void reset() {
        if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.doMapping() - entered convertElement=" + this.element);

        final int root = 1;

        boolean success = doTimingMapping();

        if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.doMapping() - exiting success=" + success);

    }

    /**
     * Checks every life cycle of this element before emitting its commands and stops at the first
     * failure; nodes already added for earlier life cycles or ElasIds stay in place. Segmented
     * life cycles are checked segment by segment, while life cycles without segments are checked
     * against the active-interval resolver.
     */
    private boolean doTimingMapping() {
        if(debugEnabled) this.log(1, 0, "UseMediaElement.doTimingMapping() - entered", this.element.xmlElement);

        final int root = 1;

        TimeGraphManager scheduler = element.eventDispatcher.timeScheduler;
        Vector segments = scheduler.getLifeCycles(element.uniqueKey);

        if(debugEnabled) MedMediaElement.logLifeCycles (this.element, "UseMediaGroupElement.doTimingMapping()",  UseMediaGroupElement.debugEnabled);

        for (Enumeration en = segments.elements(); en.hasMoreElements();) {
            SegmentBuilder builder = (SegmentBuilder) en.nextElement();

            if (builder.segments.size() > 0) {
                for (Enumeration en2 = builder.segments.elements(); en2.hasMoreElements();) {
                    TimingNode2 segment = (TimingNode2) en2.nextElement();
                    boolean error = false;
                    TimingAttribute endTime = segment.endTime;
                    TimingAttribute beginTime = segment.beginTime;
                    TimingAttribute endOffset = segment.endOffset;

                    // A segment is accepted only when endTime and beginTime have kind 1, endOffset
                    // has kind 1 or 9 and every beginRef has kind 1. Kind 9 is allowed only on
                    // endOffset, which createDeleteMapping treats as no timed delete.
                    if ((endTime == null) || (beginTime == null) || (endOffset == null)) {
                        error = true;
                    }

                    if (!error) {
                        switch (endTime.kind) {
                            case 1:
                                break;

                            default:
                                error = true;
                        }
                    }

                    if (!error) {
                        switch (beginTime.kind) {
                            case 1:
                                break;

                            default:
                                error = true;
                        }
                    }

                    if (!error) {
                        switch (endOffset.kind) {
                            case 1:
                            case 9:
                                break;

                            default:
                                error = true;
                        }
                    }

                    if (!error) {
                        for (Enumeration en3 = segment.beginRefs.elements(); en3.hasMoreElements();) {
                            TimingAttribute beginRef = (TimingAttribute) en3.nextElement();

                            switch (beginRef.kind) {
                                case 1:
                                    break;

                                default:
                                    error = true;
                            }
                        }
                    }

                    if (error) {
                        MessageFormat formatter = new MessageFormat(bundle.getString("h"));
                        StringBuffer elementReference = new StringBuffer();
                        elementReference.append(this.element.xmlElement.getNodeName());

                        if ((this.element.id != null) && !this.element.id.equals("")) {
                            elementReference.append(" ").append("id").append("=").append("\"").append(this.element.id).append("\"");
                        }

                        this.log(3, 0, formatter.format(new Object [] {elementReference}), this.element.xmlElement);

                        this.element.detach();

                        if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.doTimingMapping() - exiting success=" + false);

                        return false;
                    }

                    // For each ElasId the insert runs before the delete, because the delete
                    // targets ids the insert created, such as the group name and the position
                    // source node.
                    for (Enumeration en4 = segment.elasIds.elements(); en4.hasMoreElements();) {
                        ElasId activeKey = (ElasId) en4.nextElement();
                        boolean success = createInsertMapping(activeKey);
                        if (!success) {
                            if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.doTimingMapping() - exiting success=" + false);
                            return success;
                        }

                        success = createDeleteMapping(activeKey);
                        if (!success) {
                            if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.doTimingMapping() - exiting success=" + false);
                            return success;
                        }

                    }
                }
            } else {
                boolean error = false;
                // In this branch begin holds resolveEnd(), which must have kind 1, endCondRef
                // holds resolveBegin() and active holds the duration; the last two may have kind 1
                // or 9.
                TimingResolver resolver = scheduler.getActiveInterval(element.uniqueKey);
                TimingAttribute begin = null;
                TimingAttribute end = null;
                TimingAttribute beginCondRef = null;
                TimingAttribute endCondRef = null;
                TimingAttribute beginRef = null;
                TimingAttribute endRef = null;
                TimingAttribute active = null;

                if (resolver == null) {
                    error = true;
                }

                if (!error) {
                    begin = resolver.resolveEnd();
                    end = resolver.offset;
                    beginCondRef = resolver.parent;
                    endCondRef = resolver.resolveBegin();
                    beginRef = resolver.begin;
                    endRef = resolver.endValue;
                    active = resolver.duration;
                }

                // A null resolver also ends up here as an error, because endCondRef then stays
                // null.
                if ((endCondRef == null) || (active == null) || (begin == null) || (begin.kind != 1)) {
                    error = true;
                }

                if (!error) {
                    switch (endCondRef.kind) {
                        case 1:
                        case 9:
                            break;

                        default:
                            error = true;
                    }
                }

                if (!error) {
                    switch (active.kind) {
                        case 1:
                        case 9:
                            break;

                        default:
                            error = true;
                    }
                }

                if (!error) {
                    // Without a parent, resolver.offset must have kind 1. With a parent,
                    // resolver.parent must have kind 11 and exactly three children: a base of kind
                    // 1, a delay of kind 1 or 9, and a source of kind 4. The source's eventIndex
                    // must be 0, 3, 4, 11, 15 or 16, and its element must be both an
                    // AttributeHolder and a TimingElement. createEventDeleteMapping and
                    // createInsertMediaMapping later read child 2 without repeating these checks.
                    if (resolver.hasNoParent()) {
                        if ((end == null) || (end.kind != 1)) {
                            error = true;
                        }
                    } else {
                        if ((beginCondRef == null) || (beginCondRef.kind != 11)) {
                            error = true;
                        } else {
                            Vector conditions = beginCondRef.getChildren();

                            if (conditions.size() != 3) {
                                error = true;
                            } else {
                                TimingAttribute conditionBase = (TimingAttribute) conditions.get(0);

                                if (conditionBase.kind != 1) {
                                    error = true;
                                }

                                TimingAttribute conditionDelay = (TimingAttribute) conditions.get(1);

                                switch (conditionDelay.kind) {
                                    case 1:
                                    case 9:
                                        break;

                                    default:
                                        error = true;
                                }

                                TimingAttribute conditionSource = (TimingAttribute) conditions.get(2);

                                if (conditionSource.kind != 4) {
                                    error = true;
                                } else {
                                    switch (conditionSource.eventIndex) {
                                        case 0:
                                        case 3:
                                        case 4:
                                        case 11:
                                        case 15:
                                        case 16:
                                            break;

                                        default:
                                            error = true;
                                    }

                                    String conditionSourceID = conditionSource.elementId;

                                    Object conditionSourceElement = null;

                                    if (conditionSourceID == null) {
                                        conditionSourceElement = this.element;
                                    } else {
                                        conditionSourceElement = this.element.idTable.get(conditionSourceID);
                                    }

                                    if ((conditionSourceElement == null) ||
                                            !(conditionSourceElement instanceof AttributeHolder) ||
                                            !(conditionSourceElement instanceof TimingElement)) {
                                        error = true;
                                    }
                                }
                            }
                        }
                    }
                }

                if (!error) {
                    // An unresolved interval needs resolver.begin with kind 1 or 9. A resolved one
                    // needs endValue to have the same three-child shape that is required of the
                    // parent above.
                    if (resolver.isUnresolved()) {
                        if (beginRef == null) {
                            error = true;
                        } else {
                            switch (beginRef.kind) {
                                case 1:
                                case 9:
                                    break;

                                default:
                                    error = true;
                            }
                        }
                    } else {
                        if ((endRef == null) || (endRef.kind != 11)) {
                            error = true;
                        } else {
                            Vector conditions = endRef.getChildren();

                            if (conditions.size() != 3) {
                                error = true;
                            } else {
                                TimingAttribute conditionBase = (TimingAttribute) conditions.get(0);

                                if (conditionBase.kind != 1) {
                                    error = true;
                                }

                                TimingAttribute conditionDelay = (TimingAttribute) conditions.get(1);

                                switch (conditionDelay.kind) {
                                    case 1:
                                    case 9:
                                        break;

                                    default:
                                        error = true;
                                }

                                TimingAttribute conditionSource = (TimingAttribute) conditions.get(2);

                                if (conditionSource.kind != 4) {
                                    error = true;
                                } else {
                                    switch (conditionSource.eventIndex) {
                                        case 0:
                                        case 3:
                                        case 4:
                                        case 11:
                                        case 15:
                                        case 16:
                                            break;

                                        default:
                                            error = true;
                                    }

                                    String conditionSourceID = conditionSource.elementId;

                                    Object conditionSourceElement = null;

                                    if (conditionSourceID == null) {
                                        conditionSourceElement = this.element;
                                    } else {
                                        conditionSourceElement = this.element.idTable.get(conditionSourceID);
                                    }

                                    if ((conditionSourceElement == null) ||
                                            !(conditionSourceElement instanceof AttributeHolder) ||
                                            !(conditionSourceElement instanceof TimingElement)) {
                                        error = true;
                                    }
                                }
                            }
                        }
                    }
                }

                if (error) {
                    MessageFormat formatter = new MessageFormat(bundle.getString("h"));
                    StringBuffer elementReference = new StringBuffer();
                    elementReference.append(this.element.xmlElement.getNodeName());

                    if ((this.element.id != null) && !this.element.id.equals("")) {
                        elementReference.append(" ").append("id").append("=").append("\"").append(this.element.id).append("\"");
                    }

                    this.log(3, 0, formatter.format(new Object [] {elementReference}), this.element.xmlElement);

                    this.element.detach();

                    if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.doTimingMapping() - exiting success=" + false);

                    return false;
                }

                // An event-timed life cycle yields a single ElasId, taken from resolver.beginRef,
                // which is then mapped by insert and delete in the same order as for segments.
                ElasId activeKey = resolver.beginRef;
                boolean success = createInsertMapping(activeKey);

                if (!success) {
                    if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.doTimingMapping() - exiting success=" + success);

                    return success;
                }

                success = createDeleteMapping(activeKey);

                if (!success) {
                    if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.doTimingMapping() - exiting success=" + success);

                    return success;
                }
            }
        }

        if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.doTimingMapping() - exiting success=" + true);
        return true;
    }

    /**
     * Appends an OrderedGroup whose USE names the defs id of treeUse's target, so the shared
     * definition is referenced rather than rebuilt; it always returns true.
     */
    public boolean createResolvedTimingMapping(SceneNode parent, ElasId activeKey) {

        DomDocument factory = this.element.resourceLoader;
        SceneNode clause = factory.createElement("OrderedGroup");
        clause.setAttribute("USE", this.treeUse.target.getDefsId());
        parent.appendChild(clause);
        return true;
    }

    /**
     * Calls super.configure first and then requires the node to be a UseElementValidator; any
     * other node type causes an Exception with an empty message and leaves treeUse null.
     */
    @Override
    public void configure (AlroFenConverter converter, ElementNode node) throws Exception {
        super.configure (converter, node);
        if( node instanceof UseElementValidator ) {
            this.treeUse = (UseElementValidator) node;
            if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.init() - treeUse_ =" + treeUse );
        } else {
            if(debugEnabled) this.log(1, 0, "UseMediaGroupElement.init() - element=" + node + " is not an instance of use" );
            throw new Exception("");
        }
    }


    /**
     * Asks the transition mapper of treeUse's dispatcher for extra nodes for this ElasId and begin
     * value, and appends them to parent in array order. A missing mapper or a null result adds
     * nothing.
     */
    private void appendExtensionNodes (ElasId id, TimingAttribute onBegin, DomNode parent) {
       DomNode[] results = null;
       TransitionMapper mapper   = this.treeUse.eventDispatcher.transitionMapper;
       if (mapper == null) {
          return;
       } //if
       results = mapper.map(this.treeUse, id, onBegin);
       if (results != null) {
          for (int i = 0; i < results.length; i++) {
             DomNode child = results[i];
             parent.appendChild(child);
          } //for
       } else {
          return;
       } //if
    } //appendExtensionNodes


    /**
     * Wraps the inherited string form in UseMediaGroupElement tags.
     */
    @Override
	public String toString() {
        StringBuffer buffer = new StringBuffer("<UseMediaGroupElement>");
        buffer.append( super.toString() );
        buffer.append("</UseMediaGroupElement>");
        return buffer.toString();
    }
}
