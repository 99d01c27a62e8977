/*
 * Turns the timing of a use element into par and Replace output nodes. configure must run first:
 * it stores the element as treeUse and rejects anything that is not a UseElementValidator. reset
 * then calls doTimingMapping, which finds the nearest TimingElement ancestor, reads that
 * ancestor's life cycles from the time graph, checks each interval's timing attributes, and calls
 * createReplaceNode for every ElasId of a valid interval. Subclasses choose the value element
 * type, the field name and the atNode value through the three abstract methods, which
 * createReplaceNode calls for each node it builds.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class AbstractMappingElement extends MappingBase {
    /**
     * Guards all trace logging; while it is false, none of the debug message building below runs.
     */
    private static boolean debug = false;
    /**
     * Stays null until configure succeeds; every mapping method reads it, so all of them depend on
     * configure having run first.
     */
    private UseElementValidator treeUse = null;
    /**
     * Loaded for the default locale when the object is built; only the invalid-timing message
     * pattern is read from it.
     */
    private ResourceBundle resources = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

    /**
     * Builds one par element, appends it to treeUse, and places under it a Replace element that
     * holds a value element of the subclass's type. The ElasId selects, in turn, a life cycle for
     * its own element key, an interval among that life cycle's segments, and a begin time. An
     * index past the end of either Vector makes elementAt throw. The method returns true whenever
     * it completes.
     */
    public boolean createReplaceNode(ElasId elasId) {
        DomDocument factory = ((ElementNode)this.treeUse).resourceLoader;
        Vector lifeCycles = ((ElementNode)this.treeUse).eventDispatcher.timeScheduler.getLifeCycles(elasId.elementKey);
        SegmentBuilder lifeCycle = (SegmentBuilder)lifeCycles.elementAt(elasId.lifeCycleIndex);
        TimingNode2 interval = (TimingNode2)lifeCycle.segments.elementAt(elasId.intervalIndex);
        TimingAttribute time = null;
        int repeatIndex = elasId.repeatIndex;
        // index 0 is the observed begin, later ones are the repeat times
        if(repeatIndex == 0) {
            time = interval.beginTime;
        } else {
            // repeatIndex 2 reads beginRefs element 1, which is the second repeat time.
            time = (TimingAttribute)interval.beginRefs.elementAt(repeatIndex - 1);
        }

        SceneNode parNode = factory.getObject("par");
        // The par node joins treeUse before its attributes and children are set, so it stays
        // attached even if a later step throws.
        this.treeUse.addStartItem((DomNode)parNode);
        String begin = AttributeFormatter.formatTime(time.offset);
        parNode.setAttribute("begin", begin);
        SceneNode replaceNode = factory.getObject("Replace");
        // atNode comes from the subclass and is empty when the subclass finds no matching ID.
        String atNode = this.getAttributeValue(elasId);
        replaceNode.setAttribute("atNode", atNode);
        String atField = this.getAttributeName();
        replaceNode.setAttribute("atField", atField);
        parNode.appendChild(replaceNode);
        String typeName = this.getTypeName();
        SceneNode valueNode = factory.getObject(typeName);
        // USE points the value element at the definition name of treeUse's target.
        String useName = this.treeUse.target.getDefsId();
        valueNode.setAttribute("USE", useName);
        replaceNode.appendChild(valueNode);
        return true;
    }

    public abstract String getTypeName();

    public abstract String getAttributeName();

    public abstract String getAttributeValue(ElasId elasId);

    /**
     * Runs the timing mapping and gives the caller no result; on invalid timing, doTimingMapping
     * logs the problem and invalidates treeUse itself.
     */
    public void reset() {
        if(debug) {
            StringBuffer message = new StringBuffer();
            message.append("UseXmediaChildrenDefsElement.doMapping() - entered convertElement=");
            message.append(super.element);
            super.log(1, 0, message.toString());
        }

        boolean success = false;
        success = this.doTimingMapping();
        if(debug) {
            StringBuffer message = new StringBuffer();
            message.append("UseXmediaChildrenDefsElement.doMapping() - exiting success=");
            message.append(success);
            super.log(1, 0, message.toString());
        }

    }

    /**
     * Returns false when there is no TimingElement ancestor, when any interval fails the checks
     * below, or when createReplaceNode fails. Otherwise it returns true, including when the
     * ancestor has no life cycles at all.
     */
    private boolean doTimingMapping() {
        if(debug) {
            StringBuffer message = new StringBuffer();
            message.append("UseXmediaChildrenDefsElement.doTimingMapping() - entered");
            super.log(1, 0, message.toString(), super.element.xmlElement);
        }

        boolean success = true;
        TimeGraphManager timeGraph = ((ElementNode)this.treeUse).eventDispatcher.timeScheduler;
        // The search starts at the parent, so treeUse is never taken as its own timing ancestor.
        Object ancestor = this.treeUse.parent;

        // find the nearest timing ancestor
        while(ancestor != null) {
            if(ancestor instanceof TimingElement) {
                break;
            }

            ancestor = ((ElementTree)ancestor).parent;
        }

        if(ancestor == null) {
            // With no timing ancestor, nothing is built and nothing is logged.
            return false;
        } else {
            ElementNode parent = (ElementNode)ancestor;
            // Life cycles are looked up here by the ancestor's unique key; createReplaceNode later
            // looks them up again by each ElasId's own element key.
            Vector lifeCycles = timeGraph.getLifeCycles(parent.uniqueKey);
            int lifeCycleIndex;
            Enumeration lifeCycleEnum;
            // Trace only: dumps every interval with its timing fields, repeat times and ElasIds,
            // keeping lifeCycleIndex and intervalIndex as running counters.
            if(debug) {
                lifeCycleIndex = 0;
                lifeCycleEnum = lifeCycles.elements();

                while(lifeCycleEnum.hasMoreElements()) {
                    int intervalIndex = 0;
                    SegmentBuilder lifeCycle = (SegmentBuilder)lifeCycleEnum.nextElement();
                    Enumeration intervals = lifeCycle.segments.elements();

                    while(intervals.hasMoreElements()) {
                        StringBuffer message = new StringBuffer();
                        message.append("UseXmediaChildrenDefsElement.doTimingMapping() -");
                        message.append(" <" + ((ElementNode)this.treeUse).xmlElement.getNodeName());
                        String useId = ((ElementNode)this.treeUse).id;
                        if(useId != null && !useId.equals("")) {
                            message.append(" id=" + useId);
                        }

                        message.append(">");
                        message.append(" parent=<" + parent.xmlElement.getNodeName());
                        String parentId = parent.id;
                        if(parentId != null && !parentId.equals("")) {
                            message.append(" id=" + parentId);
                        }

                        message.append(">");
                        message.append(" lifeCycle[" + lifeCycleIndex + "]");
                        message.append(" activeInterval[" + intervalIndex + "]");
                        TimingNode2 interval = (TimingNode2)intervals.nextElement();
                        message.append(" computedBeginTime=" + interval.endTime);
                        message.append(" observedBeginTime=" + interval.beginTime);
                        message.append(" intrinsicDuration=" + interval.getBeginTime());
                        message.append(" activeDuration=" + interval.baseDuration);
                        message.append(" fillEndTime=" + interval.endOffset);
                        ElasId parentElasId = lifeCycle.parentId;
                        // An ElasId prints as
                        // (elementKey,lifeCycleIndex,intervalIndex,repeatIndex), or as (null) when
                        // there is none.
                        String parentText = "(";
                        if(parentElasId == null) {
                            parentText = parentText + "null";
                        } else {
                            parentText = parentText + parentElasId.elementKey;
                            parentText = parentText + "," + parentElasId.lifeCycleIndex;
                            parentText = parentText + "," + parentElasId.intervalIndex;
                            parentText = parentText + "," + parentElasId.repeatIndex;
                        }

                        parentText = parentText + ")";
                        message.append(" parentElasId=" + parentText);
                        Enumeration items = interval.beginRefs.elements();

                        while(items.hasMoreElements()) {
                            TimingAttribute repeatTime = (TimingAttribute)items.nextElement();
                            message.append(" repeatTime=" + repeatTime);
                        }

                        items = interval.elasIds.elements();

                        while(items.hasMoreElements()) {
                            ElasId childElasId = (ElasId)items.nextElement();
                            String childText = "(";
                            childText = childText + childElasId.elementKey;
                            childText = childText + "," + childElasId.lifeCycleIndex;
                            childText = childText + "," + childElasId.intervalIndex;
                            childText = childText + "," + childElasId.repeatIndex;
                            childText = childText + ")";
                            message.append(" elasId=" + childText);
                        }

                        String text = message.toString();
                        super.log(1, 0, text, ((ElementNode)this.treeUse).xmlElement);
                        ++intervalIndex;
                    }

                    ++lifeCycleIndex;
                }
            }

            // Each interval is checked and then mapped before the next one is examined, so a
            // failure partway through leaves the par nodes of earlier intervals in place.
            for(lifeCycleEnum = lifeCycles.elements(); lifeCycleEnum.hasMoreElements(); ) {
                SegmentBuilder lifeCycle = (SegmentBuilder)lifeCycleEnum.nextElement();
                Enumeration intervals = lifeCycle.segments.elements();

                while(intervals.hasMoreElements()) {
                    TimingNode2 interval;
                    Format format;
                    boolean invalid = false;
                    interval = (TimingNode2)intervals.nextElement();
                    TimingAttribute computedBegin = interval.endTime;
                    TimingAttribute observedBegin = interval.beginTime;
                    TimingAttribute activeDuration = interval.baseDuration;
                    TimingAttribute fillEnd = interval.endOffset;
                    // All four timing attributes must be present before their kinds can be read;
                    // any null marks the interval invalid.
                    if(computedBegin == null || observedBegin == null || fillEnd == null || activeDuration == null) {
                        invalid = true;
                    }

                    if(!invalid) {
                        // The two begin values must be of kind 1, while the duration and the fill
                        // end may also be of kind 9. Each check runs only if the previous ones
                        // passed.
                        switch(computedBegin.kind) {
                            case 1:
                                break;
                            default:
                                invalid = true;
                        }
                    }

                    if(!invalid) {
                        switch(observedBegin.kind) {
                            case 1:
                                break;
                            default:
                                invalid = true;
                        }
                    }

                    if(!invalid) {
                        switch(activeDuration.kind) {
                            case 1:
                            case 9:
                                break;
                            default:
                                invalid = true;
                        }
                    }

                    if(!invalid) {
                        switch(fillEnd.kind) {
                            case 1:
                            case 9:
                                break;
                            default:
                                invalid = true;
                        }
                    }

                    if(!invalid) {
                        // Every repeat time must be of kind 1; one failing repeat is enough,
                        // although the loop still reads the rest.
                        Enumeration repeats = interval.beginRefs.elements();

                        while(repeats.hasMoreElements()) {
                            TimingAttribute repeatTime = (TimingAttribute)repeats.nextElement();
                            switch(repeatTime.kind) {
                                case 1:
                                    break;
                                default:
                                    invalid = true;
                            }
                        }
                    }

                    if(invalid) {
                        // The pattern comes from the resource bundle. Its first argument is the
                        // tag name of element, plus an id attribute when treeUse has a non-empty
                        // ID, for example: use id="u1".
                        format = new MessageFormat(this.resources.getString("h"));
                        StringBuffer elementText = new StringBuffer();
                        String tagName = super.element.xmlElement.getNodeName();
                        elementText.append(tagName);
                        String text = ((ElementNode)this.treeUse).id;
                        if(text != null && !text.equals("")) {
                            elementText.append(" ").append("id").append("=\"").append(text).append("\"");
                        }

                        text = format.format(new Object[]{elementText});
                        super.log(3, 0, text, ((ElementNode)this.treeUse).xmlElement);
                        // treeUse is invalidated and the method stops at the first bad interval,
                        // so later intervals and life cycles are not mapped.
                        this.treeUse.detach();
                        if(debug) {
                            super.log(1, 0, "UseXmediaChildrenDefsElement.doTimingMapping() - exiting success=false");
                        }

                        return false;
                    }

                    Enumeration elasIds = interval.elasIds.elements();

                    // Builds one Replace group per ElasId of the interval; a false return stops
                    // all further mapping.
                    while(elasIds.hasMoreElements()) {
                        success = this.createReplaceNode((ElasId)elasIds.nextElement());
                        if(!success) {
                            if(debug) {
                                super.log(1, 0, "UseXmediaChildrenDefsElement.doTimingMapping() - exiting success=false");
                            }

                            return success;
                        }
                    }
                }
            }

            if(debug) {
                super.log(1, 0, "UseXmediaChildrenDefsElement.doTimingMapping() - exiting success=true");
            }

            return true;
        }
    }

    /**
     * super.configure runs before the type check, so the base class is configured even when this
     * method then throws.
     */
    public void configure(AlroFenConverter converter, ElementNode element) throws Exception {
        super.configure(converter, element);
        if(!(element instanceof UseElementValidator)) {
            if(debug) {
                StringBuffer message = new StringBuffer();
                message.append("UseXmediaChildrenDefsElement.init() - element=");
                message.append(element);
                message.append(" is not an instance of use");
                super.log(1, 0, message.toString());
            }

            throw new Exception("");
        } else {
            this.treeUse = (UseElementValidator)element;
            if(debug) {
                StringBuffer message = new StringBuffer();
                message.append("UseXmediaChildrenDefsElement.init() - treeUse_ =");
                message.append(this.treeUse);
                super.log(1, 0, message.toString());
            }

        }
    }
}
