package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class GroupMapping extends TimingMapping {
    private static boolean logEnabled = false;

    private ResourceBundle resourceBundle = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale.getDefault());

    private TestAttributes treeGroup = null;

    public boolean removeChild(ElasId key_) {
        Vector entries;
        SegmentBuilder segmentBuilder;
        TimingAttribute timingOff = null;
        {
            TimeGraphManager defsIndex = ((ElementNode)treeGroup).eventDispatcher.defsIndex;
            entries = defsIndex.getEntries(key_.elementKey);
            segmentBuilder = (SegmentBuilder)entries.elementAt(key_.entryIndex);
            Vector segments = segmentBuilder.segments;
            if (segments.size() > 0) {
                TimingNode2 timingNode = (TimingNode2)segments.elementAt(key_.segmentIndex);
                Vector instanceKeys = timingNode.instanceKeys;
                int instanceIx = key_.instanceIndex;
                int lastIx = instanceKeys.size() - 1;
                if (lastIx == instanceIx)
                    timingOff = timingNode.endOffset;
                else
                    timingOff = (TimingAttribute)timingNode.beginRefs.elementAt(instanceIx);
            } else
                timingOff = defsIndex.getResolver(((ElementNode)element).uniqueKey).resolveBegin();
        }

        if (timingOff.kind == 9)
            return true;

        NodeFactory2 nodeLoader = ((ElementNode)treeGroup).resourceLoader;
        TextNode textNode = null;
        String regId = treeGroup.getRegion();
        if (regId == null || regId.equals("")) {
            ElementTree region;
            for (region = ((ElementTree)treeGroup).parent; region != null; region = region.parent)
                if (region instanceof TextNode) {
                    textNode = (TextNode)region;
                    break;
                }

        } else {
            Object region = ((ElementNode)treeGroup).idTable.get(regId);
            if (region instanceof TextNode)
                textNode = (TextNode)region;
        }

        if (textNode == null) {
            Format format = new MessageFormat(resourceBundle.getString("c"));
            StringBuffer buffer = new StringBuffer();
            buffer.append(((ElementNode)element).xmlElement.getTagName());
            String id = ((ElementNode)element).id;
            if (id != null && !id.equals(""))
                buffer.append(" ").append("id").append("=\"").append(id).append("\"");
            log(3, 0, format.format(new Object[] {
                buffer
            }), ((ElementNode)element).xmlElement);
            treeGroup.detach();
            return false;
        }

        String elementId = textNode.getElementId(segmentBuilder.parentId);
        SceneNode parNode = nodeLoader.create("par");
        String beginTime = AttributeFormatter.formatTime(timingOff.offset);
        parNode.setAttribute("begin", beginTime);
        treeGroup.addChild(parNode);

        SceneNode deleteNode = nodeLoader.create("Delete");
        String childId = treeGroup.getElementId(key_);
        deleteNode.setAttribute("atNode", childId);
        parNode.addChild(deleteNode);
        if (textNode.usesPositions()) {
            SceneNode orderDelNode = nodeLoader.create("Delete");
            orderDelNode.setAttribute("atNode", elementId);
            orderDelNode.setAttribute("atField", "order");
            parNode.addChild(orderDelNode);
            int pos = textNode.getPosition(key_);
            orderDelNode.setAttribute("position", String.valueOf(pos));
        }
        return true;
    }

    public boolean addChild(ElasId key_) {
        NodeFactory2 loader = ((ElementNode)treeGroup).resourceLoader;
        Hashtable defTable = ((ElementNode)treeGroup).nameTable;

        TextNode textNode = null;
        String regId = treeGroup.getRegion();
        if (regId == null || regId.equals("")) {
            ElementTree region;
            for (region = ((ElementTree)treeGroup).parent; region != null; region = region.parent)
                if (region instanceof TextNode) {
                    textNode = (TextNode)region;
                    break;
                }

        } else {
            Object region = ((ElementNode)treeGroup).idTable.get(regId);
            if (region instanceof TextNode)
                textNode = (TextNode)region;
        }

        if (textNode == null) {
            Format format = new MessageFormat(resourceBundle.getString("c"));
            StringBuffer buffer = new StringBuffer();
            buffer.append(((ElementNode)element).xmlElement.getTagName());
            String id = ((ElementNode)element).id;
            if (id != null && !id.equals(""))
                buffer.append(" ").append("id").append("=\"").append(id).append("\"");
            log(3, 0, format.format(new Object[] {
                buffer
            }), ((ElementNode)element).xmlElement);
            element.detach();
            return false;
        }

        TimingAttribute timingOn = null;
        TimingAttribute timingOff = null;

        TimeGraphManager defsIndex = ((ElementNode)element).eventDispatcher.defsIndex;
        Vector entries = defsIndex.getEntries(key_.elementKey);
        SegmentBuilder segmentBuilder = (SegmentBuilder)entries.elementAt(key_.entryIndex);
        Vector segments = segmentBuilder.segments;
        if (segments.size() > 0) {
            TimingNode2 timingNode = (TimingNode2)segments.elementAt(key_.segmentIndex);
            timingOff = timingNode.getDuration();
            int instanceIx = key_.instanceIndex;
            if (instanceIx == 0) {
                timingOn = timingNode.beginTime;
            } else {
                timingOn = (TimingAttribute)timingNode.beginRefs.elementAt(instanceIx - 1);
            }
        } else {
            TimingResolver timing = defsIndex.getResolver(((ElementNode)element).uniqueKey);
            timingOff = timing.resolveOffset();
            timingOn = timing.resolveEnd();
        }

        String elementId = textNode.getElementId(segmentBuilder.parentId);
        SceneNode parNode = loader.create("par");
        treeGroup.addChild(parNode);
        String beginTime = AttributeFormatter.formatTime(timingOn.offset);
        parNode.setAttribute("begin", beginTime);
        SceneNode insertNode = loader.create("Insert");
        insertNode.setAttribute("atNode", elementId);
        parNode.addChild(insertNode);
        SceneNode groupNode = loader.create("OrderedGroup");
        String elementName = treeGroup.getElementId(key_);
        groupNode.setAttribute("DEF", elementName);
        defTable.put(elementName, groupNode);
        insertNode.addChild(groupNode);
        // the outer group's children receive the switch and, at the end, the touch sensor
        NodeList2 groupChildren = loader.create("children");
        groupNode.addChild(groupChildren);
        SceneNode switchNode = loader.create("Switch");
        String formatName = treeGroup.getFormat(key_);
        switchNode.setAttribute("DEF", formatName);
        defTable.put(formatName, switchNode);
        String visibility = treeGroup.visibility;
        if (visibility != null && !visibility.equals(""))
            switchNode.setAttribute("whichChoice", visibility);
        else
            switchNode.setAttribute("whichChoice", "0");
        groupChildren.add(switchNode);
        NodeList2 choice = switchNode.addChild(loader.create("choice"));
        SceneNode txNode = loader.create("Transform2D");
        String elementId2 = treeGroup.getSizeName(key_);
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
        choice.add(txNode);
        choice = txNode.addChild(loader.create("children"));
        ElementTree mediaElement = ((ElementTree)treeGroup).parent;
        if (mediaElement != null && (mediaElement instanceof ValueSource)) {
            String value = ((ValueSource)mediaElement).getText();
            if (value != null && !value.equals("")) {
                SceneNode anchorNode = loader.create("Anchor");
                anchorNode.setAttribute("url", value);
                choice.add(anchorNode);
                choice = loader.create("children");
                anchorNode.addChild(choice);
            }
        }
        switchNode = loader.create("Switch");
        formatName = treeGroup.getInnerFormat(key_);
        switchNode.setAttribute("DEF", formatName);
        switchNode.setAttribute("whichChoice", "0");
        defTable.put(formatName, switchNode);
        choice.add(switchNode);
        choice = switchNode.addChild(loader.create("choice"));
        groupNode = loader.create("OrderedGroup");
        elementName = treeGroup.getLabel(key_);
        groupNode.setAttribute("DEF", elementName);
        defTable.put(elementName, groupNode);
        choice.add(groupNode);
        choice = loader.create("children");
        groupNode.addChild(choice);
        treeGroup.putResource(groupNode, key_);
        SceneNode layerNode = loader.create("Layer2D");
        elementId2 = treeGroup.sizeName(key_);
        layerNode.setAttribute("DEF", elementId2);
        defTable.put(elementId2, layerNode);
        String size = treeGroup.size;
        if (size != null && !size.equals(""))
            layerNode.setAttribute("size", size);
        choice.add(layerNode);
        choice = layerNode.addChild(loader.create("children"));
        groupNode = loader.create("OrderedGroup");
        elementId2 = treeGroup.getContentGroupName(key_);
        groupNode.setAttribute("DEF", elementId2);
        defTable.put(elementId2, groupNode);
        choice.add(groupNode);
        groupNode.addChild(loader.create("children"));
        SceneNode touchNode = loader.create("TouchSensor");
        elementId2 = treeGroup.getPosition(key_);
        touchNode.setAttribute("DEF", elementId2);
        touchNode.setAttribute("enabled", "false");
        defTable.put(elementId2, touchNode);
        groupChildren.add(touchNode);
        if (textNode.usesPositions()) {
            insertNode = loader.create("Insert");
            insertNode.setAttribute("atNode", elementId);
            insertNode.setAttribute("atField", "order");
            insertNode.setAttribute("position", "END");
            String idFor = treeGroup.getIdFor();
            if (idFor == null || idFor.equals(""))
                idFor = "-1";
            insertNode.setAttribute("value", idFor);
            parNode.addChild(insertNode);
        }
        appendExtraNodes(key_, timingOff, parNode);
        return true;
    }

    public void reset() {
        if (logEnabled)
            log(1, 0, (new StringBuffer("GrpGroup.doMapping() - entered convertElement=")).append(element).toString());
        int reset = 1;
        boolean success = doTimingMapping();
        if (logEnabled)
            log(1, 0, (new StringBuffer("GrpGroup.doMapping() - exiting success=")).append(success).toString());
    }

    private boolean doTimingMapping() {
        if (logEnabled)
            log(1, 0, "GrpGroup.doTimingMapping() - entered");
        int reset = 1;
        TimeGraphManager defsIndex = ((ElementNode)element).eventDispatcher.defsIndex;
        Vector entries = defsIndex.getEntries(((ElementNode)element).uniqueKey);
        if (logEnabled)
            MediaElementMapping2.logLifeCycles(element, "GrpGroup.doTimingMapping()", logEnabled);
        Enumeration ex;
        for (ex = entries.elements(); ex.hasMoreElements(); ) {
            SegmentBuilder builder = (SegmentBuilder)ex.nextElement();
            Vector segments = builder.segments;
            if (segments.size() > 0) {
                for (Enumeration segmentEnum = segments.elements(); segmentEnum.hasMoreElements(); ) {
                    TimingNode2 node = (TimingNode2)segmentEnum.nextElement();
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
                    if (failure) {
                        Format format = new MessageFormat(resourceBundle.getString("h"));
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(((ElementNode)element).xmlElement.getTagName());
                        if (((ElementNode)element).id != null && !((ElementNode)element).id.equals(""))
                            buffer.append(" ").append("id").append("=\"").append(((ElementNode)element).id).append("\"");
                        log(3, 0, format.format(new Object[] {
                            buffer
                        }), ((ElementNode)element).xmlElement);
                        element.detach();
                        if (logEnabled)
                            log(1, 0, "GrpGroup.doTimingMapping() - exiting success=false");
                        return false;
                    }
                    Vector instances = node.instanceKeys;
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
                boolean failure;
                failure = false;
                TimingResolver resolver = defsIndex.getResolver(((ElementNode)element).uniqueKey);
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
                buffer.append(((ElementNode)element).xmlElement.getTagName());
                if (((ElementNode)element).id != null && !((ElementNode)element).id.equals(""))
                    buffer.append(" ").append("id").append("=\"").append(((ElementNode)element).id).append("\"");
                log(3, 0, format.format(new Object[] {
                    buffer
                }), ((ElementNode)element).xmlElement);
                element.detach();
                if (logEnabled)
                    log(1, 0, "GrpGroup.doTimingMapping() - exiting success=false");
                return false;
                }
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

    private void appendExtraNodes(ElasId key_, TimingAttribute duration_, NodeList2 parent_) {
        TransitionMapper transition = ((ElementNode)treeGroup).eventDispatcher.transitionMapper;
        if (transition == null)
            return;
        NodeList2 nodeList[] = transition.map(treeGroup, key_, duration_);
        if (nodeList != null) {
            for (int i = 0; i < nodeList.length; i++)
                parent_.add(nodeList[i]);

        }
    }

    public String toString() {
        return (new StringBuffer("<group>")).append(super.toString()).append("</group>").toString();
    }

}
