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
    public boolean createDeleteMapping(ElementKey elasId_ID) {
        if (debugEnabled) {
            log(1,0,"MedMediaElement.createDeleteMapping() - entered");
        }
        
        DefsIndex defsIndex=element.eventDispatcher.defsIndex;
        Vector entries=defsIndex.getEntries(elasId_ID.elementId);
        DefsEntry entry=(DefsEntry) entries.elementAt(elasId_ID.entryIndex);
        Vector children=entry.children;
        TimeInterval deleteTimeInterval = null;
        if (children.size() > 0) {
            if (defsIndex.isFlexMode()) {                
                return true;
            } else {                
                DefsChild defsChild = (DefsChild) children.elementAt(elasId_ID.childIndex);
                int repeatIndex = elasId_ID.repeatIndex;
                int lastIteration = defsChild.elasIds.size() - 1;                
                if (lastIteration == repeatIndex) {
                    deleteTimeInterval = defsChild.fillEndTime;
                } else {
                    deleteTimeInterval = (TimeInterval) defsChild.repeatTimes.elementAt(repeatIndex);
                }
            }
        } else {
            TimingResolver timingResolver = defsIndex.getResolver(element.defsId);
            deleteTimeInterval = timingResolver.resolveBegin();
            
            createEventDeleteMapping(elasId_ID);
        }
        
        
        if (deleteTimeInterval.kind == 9) {
            // Never deleted from scene
            if (debugEnabled) {
                log(1,0,"MedMediaElement.createDeleteMapping() - exiting Media never deleted from scene success=true");
            }
            return true;
        }
        NodeFactory nodeFactory = element.resourceLoader;
        
        // Use the text element named by the fragment, or else
        //  the closest parent that is a TextNode
        TextNode textElement = null;
        String fragment = treeMediaElement.getFragment();
        if (fragment == null || fragment.equals("")) {
            for (TreeNode node = element.parent; node != null; node = node.parent) {
                if (node instanceof TextNode) {
                    textElement = (TextNode) node;
                    break;
                }
            }
        } else {
            Object targetObject = element.idTable.get(fragment);
            if ((targetObject instanceof TextNode)) {
                textElement = (TextNode) targetObject;
            }
        }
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
                log(1,0,"MedMediaElement.createDeleteMapping() - exiting success=false");
            }
            return false;
        }
        String textElementId = textElement.getElementId(entry.parentId);
        String deleteNodeId = treeMediaElement.getDeleteNodeId(elasId_ID);
        
        CommandElement insertNode = nodeFactory.createNode("par");
        String expr = ColorFormatter.formatTime(deleteTimeInterval.offset);
        insertNode.setAttribute("begin",expr);
        treeMediaElement.addStartItem((ChildLink) insertNode);    

        // Delete the media group
        CommandElement mediaDeleteNode=nodeFactory.createNode("Delete");
        mediaDeleteNode.setAttribute("atNode",deleteNodeId);
        insertNode.appendChild(mediaDeleteNode);

        if (textElement.usesPositions()) {
            // Create the Delete
            CommandElement deleteNode=nodeFactory.createNode("Delete");
            deleteNode.setAttribute("atNode",textElementId);
            deleteNode.setAttribute("atField","order");
            insertNode.appendChild(deleteNode);

            // Use the position to delete the node
            String index = String.valueOf(textElement.getPosition(elasId_ID));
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
            TreeElement element,
            String targetId,
            TimeInterval delay,
            TimeInterval sceneEnd,
            CommandElement targetNode,
            String switchId,
            TimeInterval endInterval) {
        if (debugEnabled) {
            element.reportError(1,0,
                "MedMediaElement.createEndEventDeleteMapping() - entered");
        }

        NodeFactory nodeFactory = element.resourceLoader;
        Hashtable nameTable     = element.nameTable;
        
        long deleteOffset = endInterval.offset;
        String expr = ColorFormatter.formatTime(deleteOffset);

        String conditionalNodeId=IdGenerator.nextIdOfType(12);
        if (deleteOffset > 0) {
            //TimeSensor activates the Conditional which Deletes the element

            //create the Conditional node
            CommandElement conditionalNode=nodeFactory.createNode("Conditional");
            conditionalNode.setAttribute("DEF",conditionalNodeId);
            nameTable.put(conditionalNodeId,conditionalNode);
            targetNode.appendChild(conditionalNode);

            ChildLink buffer_cl=conditionalNode.appendChild(nodeFactory.createNode("buffer"));

            //create Insert to hold TimeSensor
            CommandElement insertNode1=nodeFactory.createNode("Insert");
            insertNode1.setAttribute("atNode",targetId);
            buffer_cl.appendChild(insertNode1);

            //create the TimeSensor node
            CommandElement timeSensorNode=nodeFactory.createNode("TimeSensor");
            String timeSensorId=IdGenerator.nextIdOfType(10);
            timeSensorNode.setAttribute("DEF",timeSensorId);
            timeSensorNode.setAttribute("cycleInterval",expr);
            nameTable.put(timeSensorId,timeSensorNode);
            insertNode1.appendChild(timeSensorNode);

            //create the Route from the TimeSensor to the Conditional
            CommandElement route=nodeFactory.createNode("ROUTE");
            route.setAttribute("fromField","isActive");
            route.setAttribute("fromNode",timeSensorId);
            route.setAttribute("toField","reverseActivate");
            route.setAttribute("toNode",switchId);
            insertNode1.appendChild(route);

            //create the Delete node for the Conditional
            CommandElement delete=nodeFactory.createNode("Delete");
            delete.setAttribute("atNode",conditionalNodeId);
            buffer_cl.appendChild(delete);

        }

        //create a Valuator to hold the boolean
        CommandElement boolVal=nodeFactory.createNode("Valuator");
        String boolVal_str=IdGenerator.nextIdOfType(13);
        boolVal.setAttribute("DEF",boolVal_str);
        nameTable.put(boolVal_str,boolVal);
        boolVal.setAttribute("Factor1","0");
        boolVal.setAttribute("Offset1","1");
        targetNode.appendChild(boolVal);

        //create a par to hold the Insert
        CommandElement insertNode2=nodeFactory.createNode("par");
        expr = ColorFormatter.formatTime(delay.offset);

        insertNode2.setAttribute("begin",expr);
        element.addTextItem(insertNode2);

        //create the Insert to hold the Route
        ChildLink chIn=nodeFactory.createNode("Insert");
        insertNode2.appendChild(chIn);

        //create the Route from the Valuator to the Conditional
        CommandElement route=nodeFactory.createNode("ROUTE");
        route.setAttribute("fromField","outSFBool");
        route.setAttribute("fromNode",boolVal_str);
        route.setAttribute("toField","activate");
        if(deleteOffset <= 0)
            route.setAttribute("toNode",switchId);  //immediate delete
        else
            route.setAttribute("toNode",conditionalNodeId);  //TimeSensor trigger
        chIn.appendChild(route);

        AttributeHolder target = null;
        if(endInterval.targetName==null)
            target=(AttributeHolder)element;
        else
            target=(AttributeHolder)element.idTable.get(endInterval.targetName);
                
        // Create the sensor event mapping for the event delete
        boolean success = createSensorEventMapping(element, true, boolVal_str, delay,
                    sceneEnd, target, endInterval, targetId);
        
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
    public boolean createEventDeleteMapping(ElementKey elasId_) {
        if (debugEnabled) {
            log(1,0,"MedMediaElement.createEventDeleteMapping() - entered");
        }
        NodeFactory nodeFactory = element.resourceLoader;
        Hashtable nameTable = element.nameTable;

        DefsIndex defsIndex=element.eventDispatcher.defsIndex;
        TimingResolver timingResolver=defsIndex.getResolver(element.defsId);
        TimeInterval endValue=timingResolver.duration;
        TimeInterval sceneInsert=timingResolver.resolveEnd();
        TimeInterval sceneDelete=timingResolver.resolveBegin();

        if(timingResolver.isUnresolved()) {
            if(timingResolver.isBeginResolved() || endValue.kind != 1) {
                if (debugEnabled) {
                    log(1,0,
                        "MedMediaElement.createEventDeleteMapping() - exiting no end events  success=true");
                }
                return true;    //no end events
            }
        }

        CommandElement par1 = nodeFactory.createNode("par");
        String expr = ColorFormatter.formatTime(sceneInsert.offset);
        par1.setAttribute("begin",expr);
        element.addChild(par1);

        CommandElement insertGroup = nodeFactory.createNode("Insert");
        String eventGroupId = treeMediaElement.getEventGroupId(elasId_);
        insertGroup.setAttribute("atNode",eventGroupId);
        nameTable.put(eventGroupId,insertGroup);
        par1.appendChild(insertGroup);

        CommandElement conditional = nodeFactory.createNode("Conditional");
        String conditionalId = treeMediaElement.getConditionalId(elasId_);
        conditional.setAttribute("DEF",conditionalId);
        nameTable.put(conditionalId,conditional);
        insertGroup.appendChild(conditional);

        ChildLink buffer = nodeFactory.createNode("buffer");
        buffer = conditional.appendChild(buffer);

        CommandElement delete = nodeFactory.createNode("Delete");
        delete.setAttribute("atNode",treeMediaElement.getSwitchId(elasId_));
        buffer.appendChild(delete);

        if(!timingResolver.isBeginResolved() && endValue.kind == 1) {
            TimeInterval endTimeInterval=(TimeInterval)timingResolver.parent.getChildren().get(2);
            TimeInterval endInterval=endTimeInterval.add(endValue);
            boolean success=createEndEventDeleteMapping(element,eventGroupId,sceneInsert,sceneDelete,insertGroup,conditionalId,endInterval);
            if(!success) {
                if (debugEnabled) {
                    log(1,0,"MedMediaElement.createEventDeleteMapping() - exiting success="+success);
                }
                return success;
            }
        }

        if(!timingResolver.isUnresolved()) {
            TimeInterval sceneEndInterval=(TimeInterval)timingResolver.endValue.getChildren().get(2);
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
    public boolean createInsertMapping(ElementKey elasId_ID) {
        
        if (debugEnabled) {
            log(1,0,"MedMediaElement.createInsertMapping() - entered");
        }

        NodeFactory nodeFactory = element.resourceLoader;
        Hashtable nameTable = element.nameTable;

        DefsIndex defsIndex=element.eventDispatcher.defsIndex;
        Vector entries = defsIndex.getEntries(elasId_ID.elementId);
        DefsEntry entry=(DefsEntry)entries.elementAt(elasId_ID.entryIndex);
                            
        Vector children=entry.children;
        TimeInterval activeDuration = null;
        TimeInterval minTime = null;
        TimeInterval maxTime = null;
        FillRule fillRule = null;
        TimeInterval extraDuration = null;
        TimeInterval startInterval;
        TimeInterval endInterval;
        if (children.size() > 0) {
            DefsChild child=(DefsChild) children.elementAt(elasId_ID.childIndex);
            startInterval = child.getActiveEnd();
            if (defsIndex.isFlexMode()) {
                endInterval = new TimeInterval(0);
                extraDuration = child.extraDuration;
                activeDuration = child.activeDuration;
                minTime = child.getMinDuration();
                maxTime = child.getMaxDuration();
                fillRule = child.fillRule;
            } else {
                if (elasId_ID.repeatIndex == 0) {
                    endInterval = child.observedBeginTime;
                } else {
                    endInterval = (TimeInterval) child.repeatTimes.elementAt(elasId_ID.repeatIndex - 1);                  
                }
            }
        } else {
            // Handle the top-level element
            TimingResolver timingResolver=defsIndex.getResolver(element.defsId);
            startInterval=timingResolver.resolveOffset();
            endInterval=timingResolver.resolveEnd();
        }
        
        // Use the text element named by the fragment, or else
        //  the closest parent that is a TextNode
        TextNode textElement = null;
        String fragment = treeMediaElement.getFragment();
        if (fragment == null || fragment.equals("")) {
            for (TreeNode node = ((TreeNode) treeMediaElement).parent; node != null; node = node.parent) {
                if (node instanceof TextNode) {
                    textElement = (TextNode) node;
                    break;
                }
            }
        } else {
            Object targetObject = ((TreeElement) treeMediaElement).idTable.get(fragment);
            if ((targetObject instanceof TextNode)) {
                textElement = (TextNode) targetObject;
            }
        }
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
        String textElementId = textElement.getElementId(entry.parentId);
        
        
        CommandElement par0 = nodeFactory.createNode("par");
        treeMediaElement.addStartItem((ChildLink) par0);
        String expr = ColorFormatter.formatTime(endInterval.offset);
        par0.setAttribute("begin",expr);
        //Create the Insert
        CommandElement insertNode = nodeFactory.createNode("Insert");
        insertNode.setAttribute("atNode",textElementId);
        par0.appendChild(insertNode);
        ChildLink par0Link = insertNode;

        // Check if the temporal definition is flexible ( ie. not fixed )
        if (defsIndex.isFlexMode()) {
            // Create the TemporalTransform node that encloses this media element
            CommandElement transform = nodeFactory.createNode("TemporalTransform");
            String transformId = treeMediaElement.getTransformId(elasId_ID);
            transform.setAttribute("DEF",transformId);
            nameTable.put(transformId,transform);
            
            long optimalDuration = -1000;
            if (activeDuration.kind == 1)
                optimalDuration=activeDuration.offset;
            transform.setAttribute("optimalDuration",ColorFormatter.formatTime(optimalDuration));
           
            if (optimalDuration > 0) {
                float startScale = 1.0f;
                if (!fillRule.isEndNormal())
                    startScale = (float) minTime.offset / activeDuration.offset;
                float endScale = 1;
                if (!fillRule.isStartNormal())
                    endScale = (float) maxTime.offset / activeDuration.offset;
                String scaleExpr = ColorFormatter.formatPair(startScale, endScale);
                transform.setAttribute("scalability", scaleExpr);
            } else {
                String scaleExpr = ColorFormatter.formatTime(minTime.offset) +
                    " " + ColorFormatter.formatTime(maxTime.offset);
                transform.setAttribute("scalability", scaleExpr);
            }
            transform.setAttribute("stretchMode",fillRule.startValues());
            transform.setAttribute("shrinkMode",fillRule.endValues());
            
            if (treeMediaElement instanceof ExternalElement) {
                String odId = ((ExternalElement) treeMediaElement).getSourceIdentifier(elasId_ID);
                transform.setAttribute("url", "od://" + odId);
            }
            
            insertNode.appendChild(transform);
            
            ChildLink transformLink = nodeFactory.createNode("children");
            transform.appendChild(transformLink);
            par0Link = transformLink;
            
            CommandElement topLink = transform;  // default if no extraDuration
            if (extraDuration.offset > 0) {
                XmtaRootElement xmtaRoot = null;
                for (TreeNode node = ((TreeNode) treeMediaElement).parent; node != null; node = node.parent) {
                    if (node instanceof XmtaRootElement) {
                        xmtaRoot = (XmtaRootElement)node;
                        break;
                    }
                }
                String rootId = null;
                if (xmtaRoot != null) rootId = xmtaRoot.getNullMediaRootId();
                CommandElement isPlayingUrl = nodeFactory.createNode("Insert");
                isPlayingUrl.setAttribute("atNode",rootId);
                par0.appendChild(isPlayingUrl);
                
                // Create a temporal group that plays the extra duration and the media in sequence
                CommandElement overallNode = nodeFactory.createNode("TemporalTransform");
                String overallId = IdGenerator.nextIdOfType(55);
                overallNode.setAttribute("DEF",overallId);
                nameTable.put(overallId,overallNode);
                String extraDurationExpr = ColorFormatter.formatTime(extraDuration.offset);
                overallNode.setAttribute("optimalDuration",extraDurationExpr);
                overallNode.setAttribute("scalability","1.0 1.0");
                isPlayingUrl.appendChild(overallNode);
                CommandElement urlGroup = nodeFactory.createNode("TemporalGroup");
                String urlGroupId = IdGenerator.nextIdOfType(56);
                urlGroup.setAttribute("DEF",urlGroupId);
                urlGroup.setAttribute("costart","false");
                urlGroup.setAttribute("coend","false");
                urlGroup.setAttribute("meet","true");
                nameTable.put(urlGroupId,urlGroup);
                isPlayingUrl.appendChild(urlGroup);
                ChildLink groupLink = nodeFactory.createNode("children");
                urlGroup.appendChild(groupLink);
                
                CommandElement transformRef = nodeFactory.createNode("TemporalTransform");
                transformRef.setAttribute("USE",overallId);
                groupLink.appendChild(transformRef);
                
                CommandElement urlRef = nodeFactory.createNode("TemporalTransform");
                urlRef.setAttribute("USE",transformId);
                groupLink.appendChild(urlRef);
                
                topLink = urlGroup;
            }
            
            TreeNode parent = ((TreeNode) treeMediaElement).parent;
            ElementBase parentElement = null;
            for (; parent != null; parent = parent.parent) {
                if (parent instanceof ElementBase) {
                    parentElement = (ElementBase) parent;
                    break;
                }
            }
            if (parentElement != null) {
                parentElement.addTimingChild(topLink);
            }
        }
        // Create the OrderedGroup     
        CommandElement f1 = nodeFactory.createNode("OrderedGroup");
        String f1_str1 = treeMediaElement.getDeleteNodeId(elasId_ID);
        f1.setAttribute("DEF",f1_str1);
        nameTable.put(f1_str1,f1);
        par0Link.appendChild(f1);
        ChildLink fchildren = nodeFactory.createNode("children");
        f1.appendChild(fchildren);

        // Create the Switch under the f1
        CommandElement f2 = nodeFactory.createNode("Switch");
        String f2_str = treeMediaElement.getSwitchId(elasId_ID);
        f2.setAttribute("DEF",f2_str);
        f2.setAttribute("whichChoice","0");
        nameTable.put(f2_str,f2);
        fchildren.appendChild(f2);
        ChildLink choice = f2.appendChild(nodeFactory.createNode("choice"));

        CommandElement intrinsicTransform = nodeFactory.createNode("Transform2D");
        String intrinsicTransformId = treeMediaElement.getTransform2DId(elasId_ID);
        intrinsicTransform.setAttribute("DEF",intrinsicTransformId);
        nameTable.put(intrinsicTransformId,intrinsicTransform);
        choice.appendChild(intrinsicTransform);
        
        // Only the first transform child is mapped
        if (transformationClass != null) {
            Enumeration e = element.getChildren().elements();
            while (e.hasMoreElements()) {
                TreeElement child = (TreeElement) e.nextElement();
                if (!(child instanceof TransformElement)) continue;
                try {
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
        
        ChildLink intrinsicChildren = nodeFactory.createNode("children");
        intrinsicTransform.appendChild(intrinsicChildren);
        
        CommandElement boundaryTouchSensor = nodeFactory.createNode("TouchSensor");
        String boundaryTouchSensorId = treeMediaElement.getTouchSensorId(elasId_ID);
        boundaryTouchSensor.setAttribute("DEF",boundaryTouchSensorId);
        boundaryTouchSensor.setAttribute("enabled","false");
        nameTable.put(boundaryTouchSensorId,boundaryTouchSensor);
        intrinsicChildren.appendChild(boundaryTouchSensor);
        
        TreeNode parent = ((TreeNode) treeMediaElement).parent;
        if (parent != null && parent instanceof ValueSource) {
            ValueSource valueSource = (ValueSource) parent;
            String urlExpr = valueSource.getText();
            if (urlExpr != null && !urlExpr.equals("")) {
                CommandElement anchor = nodeFactory.createNode("Anchor");
                String anchorId = valueSource.resolve(elasId_ID);
                anchor.setAttribute("DEF",anchorId);
                anchor.setAttribute("url",urlExpr);
                intrinsicChildren.appendChild(anchor);
                intrinsicChildren = nodeFactory.createNode("children");
                anchor.appendChild(intrinsicChildren);
            }
        }
        
        CommandElement f3 = nodeFactory.createNode("Switch");
        String f3_str = treeMediaElement.getSwitchOuterId(elasId_ID);
        f3.setAttribute("DEF",f3_str);
        f3.setAttribute("whichChoice","0");
        nameTable.put(f3_str,f3);
        intrinsicChildren.appendChild(f3);
        ChildLink choice2 = f3.appendChild(nodeFactory.createNode("choice"));
        CommandElement f4 = nodeFactory.createNode("OrderedGroup");
        String f4_str1 = treeMediaElement.getMediaGroupId(elasId_ID);
        f4.setAttribute("DEF",f4_str1);
        nameTable.put(f4_str1,f4);
        choice2.appendChild(f4);

        CommandElement fchildren2 = nodeFactory.createNode("children");
        f4.appendChild(fchildren2);
        treeMediaElement.addMediaContent(f4, elasId_ID);

        // Create the extra level of indirection of an ordered group
        CommandElement orderGroup2 = nodeFactory.createNode("OrderedGroup");
        String orderGroupId =  treeMediaElement.getEventGroupId(elasId_ID);
        orderGroup2.setAttribute("DEF",orderGroupId);
        nameTable.put(orderGroupId,orderGroup2);
        fchildren2.appendChild(orderGroup2);

        CommandElement fchildren3 = nodeFactory.createNode("children");
        orderGroup2.appendChild(fchildren3);

        createInsertMediaMapping(fchildren3, orderGroupId, elasId_ID, par0, startInterval);

        // Only the first hotspot child is mapped
        if (hotspotClass != null) {
            Enumeration e = element.getChildren().elements();
            while (e.hasMoreElements()) {
                TreeElement child = (TreeElement) e.nextElement();
                if (!(child instanceof ConditionalNode)) continue;                
                try {
                    NodeHandler  hotspotHandler = (NodeHandler) hotspotClass.newInstance();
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
        CommandElement insertNode2=nodeFactory.createNode("Insert");
        insertNode2.setAttribute("atNode",textElementId);
        insertNode2.setAttribute("atField","order");
        insertNode2.setAttribute("position","END");
        insertNode2.setAttribute("value","-1");
        par0.appendChild(insertNode2);

        if (transformationClass != null) {
            Enumeration e = element.getChildren().elements();
            while (e.hasMoreElements()) {
                TreeElement child = (TreeElement) e.nextElement();
                if (!(child instanceof TransformElement)) continue;
                try {
                    NodeHandler transformation = (NodeHandler) transformationClass.newInstance();
                    transformation.setTransform(child, (CommandElement) null, (CommandElement) null, insertNode2);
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
    private boolean createInsertMediaMapping(CommandElement dependencyTargetChildLink, String dependencyTargetId, ElementKey elasId_ID, CommandElement par0, TimeInterval startInterval) {

        if (debugEnabled) {
            log(1,0,"MedMediaElement.createInsertMediaMapping() - entered");
        }    
        NodeFactory nodeFactory = element.resourceLoader;
        Hashtable nameTable = element.nameTable;


        DefsIndex defsIndex=element.eventDispatcher.defsIndex;
        Vector entries = defsIndex.getEntries(elasId_ID.elementId);
        DefsEntry entry=(DefsEntry)entries.elementAt(elasId_ID.entryIndex);

        Vector children=entry.children;
        
        boolean deterministic = false;
        if (children.size() > 0) {
            if (debugEnabled) {
                log(1,0,"MedMediaElement.createInsertMediaMapping() - deterministic resolved timing");
            }    
            deterministic = true;
        } else {
            TimingResolver timingResolver = defsIndex.getResolver(element.defsId);
            deterministic = timingResolver.isBeginResolved();
            if (debugEnabled) {
                log(1,0,"MedMediaElement.createInsertMediaMapping() - "+
                    (deterministic ? "resolved begin for" : "")+" event timing");
            }
        }
        // Get the anchor to activate, when the parent supplies one
        TreeNode parent = ((TreeNode) treeMediaElement).parent;
        String switchRefId = null;
        if (parent != null && parent instanceof ValueSource) {
            ValueSource valueSource = (ValueSource) parent;
            String urlExpr = valueSource.getText();
            if (urlExpr != null && !urlExpr.equals("") && !valueSource.isReady()) {
                switchRefId = valueSource.resolve(elasId_ID);
            }
        }
        
        
        if (deterministic) {
            if (switchRefId != null) {
                if ( defsIndex.isFlexMode() ) {
                    // Create a Valuator to convert the actual duration into a boolean
                    CommandElement boolVal1 = nodeFactory.createNode("Valuator");
                    String boolVal1_str1 = IdGenerator.nextIdOfType(13);
                    boolVal1.setAttribute("DEF",boolVal1_str1);
                    nameTable.put(boolVal1_str1,boolVal1);
                    boolVal1.setAttribute("Factor1","0");
                    boolVal1.setAttribute("Offset1","1");
                    dependencyTargetChildLink.appendChild(boolVal1);

                    ChildLink nonDeterministicInsert = nodeFactory.createNode("Insert");
                    par0.appendChild(nonDeterministicInsert);
               
                    String fromNode = treeMediaElement.getTransformId(elasId_ID);
                    String fromField = "actualDuration";
                    String toNode = boolVal1_str1;
                    String toField = "inSFTime";

                    CommandElement routeNode11 = nodeFactory.createNode("ROUTE");
                    routeNode11.setAttribute("fromField",fromField);
                    routeNode11.setAttribute("fromNode",fromNode);
                    routeNode11.setAttribute("toField",toField);
                    routeNode11.setAttribute("toNode",toNode);
                    nonDeterministicInsert.appendChild(routeNode11);

                    fromNode = boolVal1_str1;
                    fromField = "outSFBool";
                    toNode = switchRefId;
                    toField = "activate";

                    CommandElement routeNode12 = nodeFactory.createNode("ROUTE");
                    routeNode12.setAttribute("fromField",fromField);
                    routeNode12.setAttribute("fromNode",fromNode);
                    routeNode12.setAttribute("toField",toField);
                    routeNode12.setAttribute("toNode",toNode);
                    nonDeterministicInsert.appendChild(routeNode12);

                } else {
                    CommandElement targetReplace1 = nodeFactory.createNode("Replace");
                    targetReplace1.setAttribute("atNode",switchRefId);
                    targetReplace1.setAttribute("atField","activate");
                    targetReplace1.setAttribute("value","true");
                    par0.appendChild(targetReplace1);
                }
            } 
            boolean ready = createMediaMapping(dependencyTargetChildLink, elasId_ID);
            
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


        TimingResolver timingResolver = defsIndex.getResolver(element.defsId);
        TimeInterval beginEventInterval = (TimeInterval)timingResolver.parent.getChildren().elementAt(2);

        // Conditional that inserts the media when the begin event occurs
        CommandElement conditional2=nodeFactory.createNode("Conditional");
        String conditionalId = treeMediaElement.getEventConditionId(elasId_ID);
        conditional2.setAttribute("DEF",conditionalId);
        nameTable.put(conditionalId,conditional2);
        dependencyTargetChildLink.appendChild(conditional2);
        ChildLink buffer_cl1=conditional2.appendChild(nodeFactory.createNode("buffer"));

        if (switchRefId != null) {
            CommandElement targetReplace1 = nodeFactory.createNode("Replace");
            targetReplace1.setAttribute("atNode",switchRefId);
            targetReplace1.setAttribute("atField","activate");
            targetReplace1.setAttribute("value","true");

            buffer_cl1.appendChild(targetReplace1);
        }

        CommandElement insertNode2 = nodeFactory.createNode("Insert");
        insertNode2.setAttribute("atNode",dependencyTargetId);
        buffer_cl1.appendChild(insertNode2);
        
        boolean ready = createMediaMapping(insertNode2, elasId_ID);

        if (!ready) {
            if (debugEnabled) {
                log(1,0,"MedMediaElement.createInsertMediaMapping() - exiting success="+ready);
            }
            if (ready) {
                addExtensionChildren(elasId_ID, startInterval, buffer_cl1);
            }
            return ready;
        }

        CommandElement delete = nodeFactory.createNode("Delete");
        delete.setAttribute("atNode",conditionalId);
        buffer_cl1.appendChild(delete);

        long deleteOffset = beginEventInterval.offset;
        String conditionalId2 = treeMediaElement.getDeleteConditionId(elasId_ID);
        if (deleteOffset > 0) {
            // TimeSensor that deactivates the Conditional after the offset
            CommandElement conditional3=nodeFactory.createNode("Conditional");
            conditional3.setAttribute("DEF",conditionalId2);
            nameTable.put(conditionalId2,conditional3);
            dependencyTargetChildLink.appendChild(conditional3);
            ChildLink buffer_cl2=conditional3.appendChild(nodeFactory.createNode("buffer"));

            CommandElement insertNode3 = nodeFactory.createNode("Insert");
            insertNode3.setAttribute("atNode",dependencyTargetId);
            buffer_cl2.appendChild(insertNode3);

            CommandElement timeSensorNode = nodeFactory.createNode("TimeSensor");
            String timeSensorId = treeMediaElement.getTimeSensorId(elasId_ID);
            timeSensorNode.setAttribute("DEF",timeSensorId);
            timeSensorNode.setAttribute("cycleInterval",ColorFormatter.formatTime(deleteOffset));
            nameTable.put(timeSensorId,timeSensorNode);
            insertNode3.appendChild(timeSensorNode);

            CommandElement route = nodeFactory.createNode("ROUTE");
            route.setAttribute("fromField","isActive");
            route.setAttribute("fromNode",timeSensorId);
            route.setAttribute("toField","reverseActivate");
            route.setAttribute("toNode",conditionalId);
            insertNode3.appendChild(route);

            CommandElement delete2 = nodeFactory.createNode("Delete");
            delete2.setAttribute("atNode",conditionalId2);
            buffer_cl2.appendChild(delete2);
        }

        // Valuator that holds the boolean for the sensor routes
        CommandElement boolVal = nodeFactory.createNode("Valuator");
        String boolVal_str = IdGenerator.nextIdOfType(13);
        boolVal.setAttribute("DEF",boolVal_str);
        nameTable.put(boolVal_str,boolVal);
        boolVal.setAttribute("Factor1","0");
        boolVal.setAttribute("Offset1","1");
        dependencyTargetChildLink.appendChild(boolVal);

        CommandElement routePar = nodeFactory.createNode("par");
        TimeInterval sceneInsertTime = timingResolver.resolveEnd();
        routePar.setAttribute("begin",ColorFormatter.formatTime(sceneInsertTime.offset));
        element.addTextItem(routePar);

        ChildLink routeInsert = nodeFactory.createNode("Insert");
        routePar.appendChild(routeInsert);

        CommandElement route = nodeFactory.createNode("ROUTE");
        route.setAttribute("fromField","outSFBool");
        route.setAttribute("fromNode",boolVal_str);
        route.setAttribute("toField","activate");
        if (deleteOffset <= 0)
            route.setAttribute("toNode",conditionalId);
        else
            route.setAttribute("toNode",conditionalId2);
        routeInsert.appendChild(route);

        AttributeHolder target = null;
        if (beginEventInterval.targetName == null)
            target = (AttributeHolder) element;
        else
            target = (AttributeHolder) element.idTable.get(beginEventInterval.targetName);

        TimeInterval sceneDeleteTime = timingResolver.resolveBegin();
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
    public static boolean createSensorEventMapping(TreeElement element, boolean deterministic, String valuatorId,
            TimeInterval sceneInsertTime, TimeInterval sceneDeleteTime, AttributeHolder sensorElement,
            TimeInterval eventInterval, String targetId) {
        if (debugEnabled) {
            element.reportError(1,0,"MedMediaElement.createSensorEventMapping() - entered");
        }
        if (!(sensorElement instanceof ElementBase)) {
            if (debugEnabled) {
                element.reportError(1,0,
                    "MedMediaElement.createSensorEventMapping() - exiting sensor not a TimingElement success=false");
            }
            return false;
        }
        TreeElement sensorTreeElement = (ElementBase) sensorElement;
        DefsIndex defsIndex = element.eventDispatcher.defsIndex;
        Enumeration e = defsIndex.getEntries(sensorTreeElement.defsId).elements();
        while (e.hasMoreElements()) {
            DefsEntry entry = (DefsEntry) e.nextElement();
            if (entry.children.size() <= 0) {
                TimingResolver resolver = defsIndex.getResolver(sensorTreeElement.defsId);
                TimeInterval sensorInsertTime = resolver.resolveEnd();
                TimeInterval sensorDeleteTime = resolver.resolveBegin();
                String sensorId = sensorElement.getSensorId(resolver.beginRef);
                if (!sensorInsertTime.isAfter(sceneDeleteTime) && !sceneInsertTime.isAfter(sensorDeleteTime)) {
                    if (!createSensorEventMappingEvent(element, deterministic, valuatorId, sceneInsertTime,
                            sensorInsertTime, sensorId, eventInterval, targetId)) {
                        if (debugEnabled) {
                            element.reportError(1,0,"MedMediaElement.createSensorEventMapping() - exiting success=false");
                        }
                        return false;
                    }
                    continue;
                }
                if (debugEnabled) {
                    element.reportError(1,0,"MedMediaElement.createSensorEventMapping() - exiting success=true");
                }
                return true;
            }
            Enumeration e2 = entry.children.elements();
            while (e2.hasMoreElements()) {
                DefsChild child = (DefsChild) e2.nextElement();
                if (child.observedBeginTime.isAfter(sceneDeleteTime)) {
                    if (debugEnabled) {
                        element.reportError(1,0,"MedMediaElement.createSensorEventMapping() - exiting success=true");
                    }
                    return true;
                }
                if (child.fillEndTime.isAfter(sceneInsertTime)) {
                    Vector elasIds = child.elasIds;
                    Enumeration e3 = child.elasIds.elements();
                    while (e3.hasMoreElements()) {
                        ElementKey elasId = (ElementKey) e3.nextElement();
                        int repeatIndex = elasId.repeatIndex;
                        TimeInterval beginTime;
                        if (repeatIndex == 0) {
                            beginTime = child.observedBeginTime;
                        } else {
                            beginTime = (TimeInterval) child.repeatTimes.elementAt(repeatIndex - 1);
                        }
                        TimeInterval endTime;
                        if (elasIds.size() - 1 == repeatIndex) {
                            endTime = child.fillEndTime;
                        } else {
                            endTime = (TimeInterval) child.repeatTimes.elementAt(repeatIndex);
                        }
                        if (beginTime.isAfter(sceneDeleteTime)) {
                            if (debugEnabled) {
                                element.reportError(1,0,"MedMediaElement.createSensorEventMapping() - exiting success=true");
                            }
                            return true;
                        }
                        if (endTime.isAfter(sceneInsertTime)
                                && !createSensorEventMappingEvent(element, deterministic, valuatorId, sceneInsertTime,
                                        beginTime, sensorElement.getSensorId(elasId), eventInterval, targetId)) {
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
    private static boolean createSensorEventMappingEvent(TreeElement element, boolean deterministic, String valuatorId,
            TimeInterval sceneInsertTime, TimeInterval sensorInsertTime, String sensorId,
            TimeInterval eventInterval, String targetId) {
        if (debugEnabled) {
            element.reportError(1,0,"MedMediaElement.createSensorEventMappingEvent() - entered");
        }
        NodeFactory nodeFactory = element.resourceLoader;
        TimeInterval beginTime = sensorInsertTime.isAfter(sceneInsertTime) ? sensorInsertTime : sceneInsertTime;
        CommandElement par = nodeFactory.createNode("par");
        par.setAttribute("begin",ColorFormatter.formatTime(beginTime.offset));
        // Deterministic pars go to the text timeline, the others to the extra timeline
        if (deterministic) {
            element.addTextItem(par);
        } else {
            element.addExtraItem(par);
        }
        switch (eventInterval.eventIndex) {
            case 0:
            case 11:
                {
                    ChildLink insert = par.appendChild(nodeFactory.createNode("Insert"));
                    CommandElement route = nodeFactory.createNode("ROUTE");
                    route.setAttribute("fromNode",sensorId);
                    route.setAttribute("fromField","touchTime");
                    route.setAttribute("toNode",valuatorId);
                    route.setAttribute("toField","inSFTime");
                    insert.appendChild(route);
                    break;
                }
            case 3:
            case 4:
            case 15:
            case 16:
                {
                    CommandElement insert = nodeFactory.createNode("Insert");
                    insert.setAttribute("atNode",targetId);
                    par.appendChild(insert);
                    CommandElement conditional = nodeFactory.createNode("Conditional");
                    String conditionalId = IdGenerator.nextIdOfType(12);
                    conditional.setAttribute("DEF",conditionalId);
                    element.nameTable.put(conditionalId,conditional);
                    insert.appendChild(conditional);
                    ChildLink buffer = conditional.appendChild(nodeFactory.createNode("buffer"));
                    CommandElement replace = nodeFactory.createNode("Replace");
                    replace.setAttribute("atField","inSFInt32");
                    replace.setAttribute("atNode",valuatorId);
                    replace.setAttribute("value","1");
                    buffer.appendChild(replace);
                    CommandElement route = nodeFactory.createNode("ROUTE");
                    route.setAttribute("fromNode",sensorId);
                    route.setAttribute("fromField","isOver");
                    route.setAttribute("toNode",conditionalId);
                    if (eventInterval.eventIndex != 4 && eventInterval.eventIndex != 15) {
                        route.setAttribute("toField","reverseActivate");
                    } else {
                        route.setAttribute("toField","activate");
                    }
                    insert.appendChild(route);
                    break;
                }
            default:
                if (debugEnabled) {
                    element.reportError(1,0,
                        "MedMediaElement.createSensorEventMappingEvent() - exiting invalid event="
                        + eventInterval.eventIndex + "success=false");
                }
                return false;
        }
        CommandElement enable = nodeFactory.createNode("Replace");
        enable.setAttribute("atNode",sensorId);
        enable.setAttribute("atField","enabled");
        enable.setAttribute("value","true");
        par.appendChild(enable);
        if (debugEnabled) {
            element.reportError(1,0,"MedMediaElement.createSensorEventMappingEvent() - exiting success=true");
        }
        return true;
    }

    public void doMapping() {
        if (debugEnabled) {
            log(1,0,"MedMediaElement.doMapping() - entered convertElement="+element);
        }
        int useCount = 1;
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
        
        if (debugEnabled) {
            log(1,0,"MedMediaElement.doTimingMapping() - entered");
        }    
        
        boolean isMaster = true;
        DefsIndex defsIndex=element.eventDispatcher.defsIndex;
        Vector entries = defsIndex.getEntries(element.defsId);
        
        if (debugEnabled) {
            logLifeCycles(element, "MedMediaElement.doTimingMapping()" , debugEnabled);
        }

        Enumeration e = entries.elements();
        while (e.hasMoreElements()) {
            DefsEntry entry=(DefsEntry) e.nextElement();

            Vector children=entry.children;

            if (children.size() > 0) {
                Enumeration e2 = entry.children.elements();
                while (e2.hasMoreElements()) {
                    DefsChild child=(DefsChild) e2.nextElement();
                    
                    int errorCount = 0;
                    TimeInterval computed = child.computedBeginTime;
                    TimeInterval observed = child.observedBeginTime;
                    TimeInterval actualEnd = child.fillEndTime;
                    
                    if ( (computed == null) || (observed == null) || (actualEnd == null) ) {
                        errorCount++;
                    } else {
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
                        switch(actualEnd.kind) {
                        case 1:
                        case 9:
                            break;
                        default:
                            errorCount++;
                        }                   
                        
                        Enumeration e3 = child.repeatTimes.elements();
                        while (e3.hasMoreElements()) {
                            TimeInterval temp = (TimeInterval) e3.nextElement();
                            switch (temp.kind) {
                            case 1:
                                break;
                            default:
                                errorCount++;
                            }
                        }
                    
                    }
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
                        element.detach();
                        if (debugEnabled) {
                            log(1,0,"MedMediaElement.doTimingMapping() - exiting success=false");
                        }
                        return false;
                    }
                    
                    Enumeration e4 = child.elasIds.elements();
                    while (e4.hasMoreElements()) {
                        ElementKey elasId_ID=(ElementKey) e4.nextElement();
                        boolean ready = createInsertMapping(elasId_ID);
                        if (!ready) {
                            if (debugEnabled) {
                                log(1,0,"MedMediaElement.doTimingMapping() - exiting success="+ready);
                            }    
                            return ready;
                        }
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
                int errorCount = 0;
                TimingResolver timingResolver=defsIndex.getResolver(element.defsId);
                if (timingResolver == null) {
                    errorCount++;
                }
                
                TimeInterval sceneEndTime = null;
                TimeInterval delayValue = null;
                TimeInterval parent2 = null;
                TimeInterval sceneStartTime = null;
                TimeInterval startValue = null;
                TimeInterval endValue = null;
                TimeInterval simpleDuration = null;
                if(errorCount == 0) {
                    sceneEndTime = timingResolver.resolveEnd();
                    delayValue = timingResolver.offset;
                    parent2 = timingResolver.parent;
                    sceneStartTime = timingResolver.resolveBegin();
                    startValue = timingResolver.begin;
                    endValue = timingResolver.endValue;
                    simpleDuration = timingResolver.duration;
                }
                
                if (sceneStartTime == null || simpleDuration == null
                    || sceneEndTime == null || sceneEndTime.kind != 1) {
                    errorCount++;
                }
                if (errorCount == 0) {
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
                
                if (errorCount == 0) {
                    if (timingResolver.isBeginResolved()) {
                        if (delayValue == null || delayValue.kind != 1)
                            errorCount++;
                    } else if (parent2 != null && parent2.kind == 11) {
                        Vector eventChildren = parent2.getChildren();
                        if (eventChildren.size() != 3) {
                            errorCount++;
                        } else {
                            if (((TimeInterval)eventChildren.get(0)).kind != 1)
                                errorCount++;
                            switch(((TimeInterval)eventChildren.get(1)).kind) {
                            case 1:
                            case 9:
                                break;
                            default:
                                errorCount++;
                            }
                            TimeInterval event = (TimeInterval)eventChildren.get(2);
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
                                String targetName = event.targetName;
                                if(targetName == null)
                                    tael=element;
                                else
                                    tael=element.idTable.get(targetName);

                                if (tael == null ||
                                    !(tael instanceof AttributeHolder) || 
                                    !(tael instanceof ElementBase))
                                    errorCount++;
                            }
                        }
                    } else {
                        errorCount++;
                    }
                }

                if (errorCount == 0) {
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
                        Vector eventChildren = endValue.getChildren();
                        if (eventChildren.size() != 3) {
                            errorCount++;
                        } else {
                            if (((TimeInterval)eventChildren.get(0)).kind != 1)
                                errorCount++;
                            switch(((TimeInterval)eventChildren.get(1)).kind) {
                            case 1:
                            case 9:
                                break;
                            default:
                                errorCount++;
                            }
                            TimeInterval event = (TimeInterval)eventChildren.get(2);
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
                                String targetName = event.targetName;
                                if(targetName == null)
                                    tael=element;
                                else
                                    tael=element.idTable.get(targetName);

                                if (tael == null || 
                                    !(tael instanceof AttributeHolder) || 
                                    !(tael instanceof ElementBase))
                                    errorCount++;
                            }
                        }
                    } else {
                        errorCount++;
                    }
                }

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
                ElementKey elasId_ID=timingResolver.beginRef;
                boolean ready = createInsertMapping(elasId_ID);
                if (!ready) {
                    if (debugEnabled) {
                        log(1,0,"MedMediaElement.doTimingMapping() - exiting success="+ready);
                    }    
                    return ready;
                }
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
    public abstract boolean createMediaMapping(CommandElement dependencyTargetChildLink, ElementKey elasId_ID);

    public void init(ConverterContext context, TreeElement element) throws Exception {
        super.init(context,element);
        if (!classListsInitialized) initializeClassLists();
        if (!(element instanceof ExternalBase)) {
            if (debugEnabled) {
                log(1,0,"MedMediaElement.init() - "+
                    "element="+element+" is not an instance of alrofen.tree.MediaElement");
            }
            throw new Exception("");
        }
        treeMediaElement = (ExternalBase) element;
        if (debugEnabled) {
            log(1,0,"MedMediaElement.init() - treeMediaElement_="+treeMediaElement);
        }
    }

    private void initializeClassLists() {
        if (classListsInitialized) return;
        classListsInitialized = true;
        
        try {
            transformationClass = Class.forName("ad3");
        } catch (Exception e) {
            if (debugEnabled) {
                log(1,0,"MedMediaElement.initializeClassLists() - "+
                    "Unable to create classes for transformation exception="+e);
            }
        }
        try {
            hotspotClass = Class.forName("aj5");
        } catch (Exception e) {
            if (debugEnabled) {
                log(1,0,"MedMediaElement.initializeClassLists() - "+
                    "Unable to create classes for hotspots exception="+e);
            }
        }
    }

    private void addExtensionChildren(ElementKey elasId_ID, TimeInterval startInterval, ChildLink chm) {
        TransitionMapper mapper = ((TreeElement) treeMediaElement).eventDispatcher.transitionMapper;
        if (mapper == null) return;
        ChildLink[] sources = mapper.map(treeMediaElement, elasId_ID, startInterval);
        if (sources != null) {
            for (int i = 0; i < sources.length; i++) {
                chm.appendChild(sources[i]);
            }
        }
    }

    public static void logLifeCycles(TreeElement element, String locationId, boolean debugEnabled) {
        if (!debugEnabled) return;
        DefsIndex defsIndex=element.eventDispatcher.defsIndex;
        Vector entries = defsIndex.getEntries(element.defsId);
        int lifeCycle = 0;
        if (entries.size() > 0) {            
            Enumeration e = entries.elements();
            while (e.hasMoreElements()) {
            DefsEntry entry=(DefsEntry) e.nextElement();
                int activeInterval = 0;
                Vector children=entry.children;
                if (children.size() > 0) {
                    Enumeration e2 = entry.children.elements();
                    while (e2.hasMoreElements()) {
                        DefsChild child=(DefsChild) e2.nextElement();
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
                        buf.append(" computedBeginTime=").append(child.computedBeginTime);
                        buf.append(" observedBeginTime=").append(child.observedBeginTime);
                        buf.append(" intrinsicDuration=").append(child.getIntrinsicDuration());
                        buf.append(" activeDuration=").append(child.activeDuration);
                        buf.append(" fillEndTime=").append(child.fillEndTime);
                        ElementKey parentElasId = entry.parentId;
                        buf.append(" parentElasId=(");
                        if (parentElasId == null) {
                            buf.append("null");
                        } else {
                            buf.append(parentElasId.elementId);
                            buf.append(",").append(parentElasId.entryIndex);
                            buf.append(",").append(parentElasId.childIndex);
                            buf.append(",").append(parentElasId.repeatIndex);
                        }
                        buf.append(")");
                        Enumeration e3 = child.repeatTimes.elements();
                        while (e3.hasMoreElements()) {
                            TimeInterval interval = (TimeInterval) e3.nextElement();
                            buf.append(" repeatTime=").append(interval);
                        }
                        
                        Enumeration e4 = child.elasIds.elements();
                        while (e4.hasMoreElements()) {
                            ElementKey elasId = (ElementKey) e4.nextElement();
                            buf.append(" elasId=(").append(elasId.elementId);
                            buf.append(",").append(elasId.entryIndex);
                            buf.append(",").append(elasId.childIndex);
                            buf.append(",").append(elasId.repeatIndex);
                            buf.append(")");
                        }
                        element.reportError(1,0,buf.toString(),element.xmlElement);
                        activeInterval++;
                    }
                    TimingResolver resolver = defsIndex.getResolver(element.defsId);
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
                        buf.append(" isBeginResolved=").append(resolver.isBeginResolved());
                        buf.append(" sceneInsertTime=").append(resolver.resolveEnd());
                        buf.append(" simpleDuration=").append(resolver.duration);
                        buf.append(" fillEndTime=").append(resolver.begin);
                        buf.append(" endEvent=").append(resolver.endValue);
                        buf.append(" isEndResolved=").append(resolver.isUnresolved());
                        buf.append(" sceneDeleteTime=").append(resolver.resolveBegin());
                        ElementKey parentElasId = entry.parentId;
                        buf.append(" parentElasId=(");
                        if (parentElasId == null) {
                            buf.append("null");
                        } else {
                            buf.append(parentElasId.elementId);
                            buf.append(",").append(parentElasId.entryIndex);
                            buf.append(",").append(parentElasId.childIndex);
                            buf.append(",").append(parentElasId.repeatIndex);
                        }
                        buf.append(")");
                        ElementKey elasId = resolver.beginRef;
                        buf.append(" elasId=(").append(elasId.elementId);
                        buf.append(",").append(elasId.entryIndex);
                        buf.append(",").append(elasId.childIndex);
                        buf.append(",").append(elasId.repeatIndex);
                        buf.append(")");
                        element.reportError(1,0,buf.toString(),element.xmlElement);
                    }
                } else {
                    TimingResolver resolver = defsIndex.getResolver(element.defsId);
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
                        buf.append(" isBeginResolved=").append(resolver.isBeginResolved());
                        buf.append(" sceneInsertTime=").append(resolver.resolveEnd());
                        buf.append(" simpleDuration=").append(resolver.duration);
                        buf.append(" fillEndTime=").append(resolver.begin);
                        buf.append(" endEvent=").append(resolver.endValue);
                        buf.append(" isEndResolved=").append(resolver.isUnresolved());
                        buf.append(" sceneDeleteTime=").append(resolver.resolveBegin());
                        ElementKey parentElasId = entry.parentId;
                        buf.append(" parentElasId=(");
                        if (parentElasId == null) {
                            buf.append("null");
                        } else {
                            buf.append(parentElasId.elementId);
                            buf.append(",").append(parentElasId.entryIndex);
                            buf.append(",").append(parentElasId.childIndex);
                            buf.append(",").append(parentElasId.repeatIndex);
                        }
                        buf.append(")");
                        ElementKey elasId = resolver.beginRef;
                        buf.append(" elasId=(").append(elasId.elementId);
                        buf.append(",").append(elasId.entryIndex);
                        buf.append(",").append(elasId.childIndex);
                        buf.append(",").append(elasId.repeatIndex);
                        buf.append(")");
                        element.reportError(1,0,buf.toString(),element.xmlElement);
                    }
                }
                lifeCycle++;
            }
        } else {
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
