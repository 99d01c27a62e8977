/*
 * Turns one timed media element into scene-update commands, one group of commands per timing
 * interval. configure must run first, because it stores the trigger element in xmtaMedia and every
 * other method reads that field. reset calls doTimingMapping, which takes the element's segments
 * from the time scheduler, checks the timing types of every timing node, and runs insertNode then
 * deleteNode for each ElasId. insertNode adds three par items that share one begin time: one
 * builds the group structure, one copies the xmto:nodes content into its layer, and one copies the
 * xmto:cmds content with StreamSource urls resolved. deleteNode adds a par that removes the group
 * at the interval's end. Each failure path logs at level 3, detaches super.element and returns
 * false.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class XmtaMediaConverter extends MappingBase
{
  /**
   * Set to false in the static block and never changed in this class, so every diagnostic log
   * guarded by it is skipped unless that assignment is edited.
   */
  static private boolean          verbose;
  /**
   * Null until configure stores the trigger element here; the methods below cast it to ElementNode
   * and ElementTree, so the configured object must also be of those types.
   */
  private DefsNode        xmtaMedia;
  private ResourceBundle  mediaMessages;
  private ResourceBundle converterMessages;

  static
  {
    verbose = false;
  }

  /**
   * Both bundles use the default locale; ResourceBundle.getBundle throws MissingResourceException
   * when a bundle cannot be found, so construction fails in that case.
   */
  public XmtaMediaConverter()
  {
    xmtaMedia = null;
    mediaMessages = ResourceBundle.getBundle("alrofen.resources.XmtaMediaRes", Locale .getDefault());
    converterMessages = ResourceBundle.getBundle("alrofen.resources.AlroFenRes", Locale .getDefault());
  }

  /**
   * Copies the children of the "xmto:cmds" child of the media element's XML into sceneNode. When
   * that child is absent, nothing is added.
   */
  private void copyCommands(SceneNode sceneNode)
  {
    SceneNode commandsNode = FileUtils.findChildByName(
    	((ElementNode) xmtaMedia).xmlElement,
    	"xmto:cmds");
    
    if (commandsNode == null)
    {
      return;
    } else
    {
      copyChildren(commandsNode, sceneNode);
      return;
    }
  }
  
  /**
   * Does the same as copyCommands but for the "xmto:nodes" child; insertPar uses it to fill an
   * Insert command.
   */
  private void copyNodes(SceneNode sceneNode)
  {
    SceneNode nodesNode = FileUtils.findChildByName(
    	((ElementNode) xmtaMedia).xmlElement, 
    	"xmto:nodes");
    
    if (nodesNode == null)
    {
      return;
    } else
    {
      copyChildren(nodesNode, sceneNode);
      return;
    }
  }
  
  /**
   * Recursively deep-copies the source's children into target, creating new nodes through the
   * target's owner factory so the copies belong to target's document.
   */
  private void copyChildren(DomNode source, DomNode target)
  {
    if (!source.hasChildNodes())
      return;
    BoxList boxlist = source.getChildNodes();
    if (boxlist == null)
      return;
    DomDocument nodefactory2 = (DomDocument) target.getOwnerDocument();
    int count = boxlist.getLength();
    for (int j = 0; j < count; j++)
    {
      DomNode child = boxlist.item(j);
      DomNode copy = null;
      switch (child.getNodeType())
      {
      // For a type 1 child, creates a new node with the same name, appends it, and copies only
      // type 2 attributes by name and value; other attribute kinds are logged at level 2 and
      // dropped.
      case 1:
      	SceneNode sceneNode = ((SceneNode) child);
      	SceneNode copyElement = nodefactory2.getObject(sceneNode.getNodeName());
      	copy = copyElement;
      	target.appendChild(copy);
      	DomNamedNodeMap attributes = child.getAttributes();
      	for (int k = 0; k < attributes.getLength(); k++)
      	{
      		DomNode attributesNode = attributes.item(k);
      		if (attributesNode.getNodeType() == 2)
      		{
      			copyElement.setAttribute(attributesNode.getNodeName(), 
      					attributesNode.getNodeValue());
      		} 
      		else
      		{      
      			log(
      					2, 
        				0, 
        				"WARNING - unsupported attribute node. Node=" + attributesNode);
      			if(verbose)
      				log(
        					1, 
          				0, 
          				"XmaXmtamedia.copy() - unsupported attribute node. Node=" + attributesNode);        
      		}
      	}
      	break;
      // Text made only of whitespace is skipped, so formatting between elements is not copied;
      // text that is kept is copied untrimmed, with its whitespace intact.
      case 3:
      	String text = child.getNodeValue().trim();
   
      	if (text == null || text.equals(""))
      		break;
     
      	copy = nodefactory2.createTextNode(child.getNodeValue());
      	target.appendChild(copy);
      	break;
      // Any other node kind is logged and not copied, so copy stays null for it.
      default:
      	log(
  					2, 
    				0, 
    				"WARNING - unsupported node. Node=" + child);
      	if(verbose)
      		log(
      				1, 
        				0, 
        				"XmaXmtamedia.copy() - unsupported node. Node=" + child);        
 
      	break;
      }
      // Recurses with the new copy as the parent, so nested content keeps its structure.
      copyChildren(child, copy);
    }

  }
  
  /**
   * Despite the name, this first adds a par item at the interval's begin time and fills it with
   * the xmto:cmds content. It then prefixes relative StreamSource urls with the base taken from
   * super.element's event dispatcher title. It always returns true.
   */
  private boolean setStreamSourceUrls(TimingAttribute timingattribute)
  {
    DomDocument nodefactory2 = ((ElementNode) xmtaMedia).resourceLoader;
    SceneNode parNode = nodefactory2.getObject("par");
  	xmtaMedia.addStartItem(parNode);
    parNode.setAttribute("begin", AttributeFormatter.formatTime(timingattribute.offset));
    copyCommands(parNode);
    String baseUrl = super.element.eventDispatcher.title;
    // With no base, the copied urls are left exactly as written.
    if (baseUrl == null || baseUrl.equals(""))
      return true;
    BoxList boxlist = parNode.getElementsByTagName("StreamSource");
    
    if (boxlist == null)
      return true;
    
    int count = boxlist.getLength();
    for (int i = 0; i < count; i++)
    {
      DomNode child = boxlist.item(i);
      if (child instanceof SceneNode)
      {
        SceneNode streamSourceNode = (SceneNode) child;
        String url = streamSourceNode.getAttribute("url");
        // Only urls that StringUtil.isAbsoluteLocation rejects are changed. For example, base
        // "media\" and url "clip.mp4" become "media/clip.mp4". A null url becomes the base alone,
        // and backslashes anywhere in the combined string become forward slashes.
        if (!StringUtil.isAbsoluteLocation(url))
        {
          String location = baseUrl;
          if (url != null)
            location = (new StringBuffer(String.valueOf(location))).append(url).toString();
          location = location.replace('\\', '/');
          streamSourceNode.setAttribute("url", location);
        }
      }
    }

    return true;
  }
  
  /**
   * Builds par(begin) > Insert(atNode=targetNode) > OrderedGroup(DEF=groupDefName) > children.
   * Under that it places an optional Anchor with its own children, then the layer and a disabled
   * TouchSensor side by side. Each DEF name is also put into the shared nameTable, so a later item
   * can find the node by name. It always returns true.
   */
  private boolean insertGroup(String targetNode, boolean ordered,
      String groupDefName, String touchSensorDefName, 
      String layerDefName, String anchorUrl,
      TimingAttribute timingattribute)
  {
    DomDocument nodefactory2 = ((ElementNode) xmtaMedia).resourceLoader;
    Hashtable hashtable = ((ElementNode) xmtaMedia).nameTable;
    SceneNode parNode = nodefactory2.getObject("par");
    xmtaMedia.addStartItem(parNode);
    parNode.setAttribute("begin", AttributeFormatter.formatTime(timingattribute.offset));
    SceneNode insertNode = nodefactory2.getObject("Insert");
    insertNode.setAttribute("atNode", targetNode);
    parNode.appendChild(insertNode);
    
    SceneNode orderedGroupNode1 = nodefactory2.getObject("OrderedGroup");
    orderedGroupNode1.setAttribute("DEF", groupDefName);
    hashtable.put(groupDefName, orderedGroupNode1);
    insertNode.appendChild(orderedGroupNode1);
   
    DomNode childrenNode = nodefactory2.getObject("children");
    orderedGroupNode1.appendChild(childrenNode);
 
    // When an anchor url is given, the layer and sensor go under the Anchor's children node
    // instead, so they sit inside the link.
    if (anchorUrl != null && !anchorUrl.equals(""))
    {
      SceneNode anchorNode = nodefactory2.getObject("Anchor");
      anchorNode.setAttribute("url", anchorUrl);
      childrenNode.appendChild(anchorNode);
      childrenNode = nodefactory2.getObject("children");
      anchorNode.appendChild(childrenNode);
    }
       
    SceneNode groupNode;
    // A "3D" media type gets a Layer3D; every other type gets an OrderedGroup in the same place.
    if ("3D".equals(xmtaMedia.type))
    {
      groupNode = nodefactory2.getObject("Layer3D");
    } else
    {
      groupNode = nodefactory2.getObject("OrderedGroup");
    }
    
    groupNode.setAttribute("DEF", layerDefName);
    hashtable.put(layerDefName, groupNode);
    childrenNode.appendChild(groupNode);
 
    SceneNode touchSensorNode = nodefactory2.getObject("TouchSensor");
    touchSensorNode.setAttribute("DEF", touchSensorDefName);
    touchSensorNode.setAttribute("enabled", "false");
    hashtable.put(touchSensorDefName, touchSensorNode);
    childrenNode.appendChild(touchSensorNode);
   
    // For an ordered target, a second Insert adds "-1" at the END of the target's order field, in
    // the same par and so at the same time as the group.
    if (ordered)
    {
      SceneNode insertNode2 = nodefactory2.getObject("Insert");
      insertNode2.setAttribute("atNode", targetNode);
      insertNode2.setAttribute("atField", "order");
      insertNode2.setAttribute("position", "END");
      insertNode2.setAttribute("value", "-1");
      parNode.appendChild(insertNode2);
    }
    
    return true;
  }

  /**
   * Adds a separate par item at the same begin time whose Insert targets the node named
   * targetNode; insertNode passes the layer DEF name here, so the copied xmto:nodes content lands
   * inside the layer built by insertGroup.
   */
  private boolean insertPar(String targetNode, TimingAttribute timingattribute)
  {
    DomDocument nodefactory2 = ((ElementNode) xmtaMedia).resourceLoader;
    SceneNode parNode = nodefactory2.getObject("par");
    xmtaMedia.addStartItem(parNode);
    parNode.setAttribute("begin", AttributeFormatter.formatTime(timingattribute.offset));
    SceneNode insertNode = nodefactory2.getObject("Insert");
    insertNode.setAttribute("atNode", targetNode);
    parNode.appendChild(insertNode);
    copyNodes(insertNode);
    return true;
  }
  
  /**
   * Schedules removal of the group that insertNode created for this ElasId. The interval's end is
   * the node's end attribute for the last id and boundaries[index] for the others. For example,
   * with 3 ids and 2 boundaries, index 0 ends at boundaries[0], index 1 at boundaries[1] and index
   * 2 at end.
   */
  public boolean deleteNode(ElasId elasid)
  {
    Vector segments = ((ElementNode) xmtaMedia).eventDispatcher.timeScheduler.getLifeCycles(elasid.elementKey);
    SegmentBuilder xbuilder = (SegmentBuilder) segments.elementAt(elasid.lifeCycleIndex);
    TimingNode2 timingnode2 = (TimingNode2) xbuilder.segments.elementAt(elasid.intervalIndex);
    TimingAttribute timingattribute = null;
    
    if ((timingnode2.elasIds.size() - 1) == elasid.repeatIndex)
      timingattribute = timingnode2.endOffset;
    else
      timingattribute = (TimingAttribute) timingnode2.beginRefs.elementAt(elasid.repeatIndex);
   
    // An end of type 9 adds no delete command, so the group stays in the scene; doTimingMapping
    // accepts type 9 only for end.
    if(timingattribute.kind == 9)
    	return true;
       
    DomDocument nodefactory2 = ((ElementNode) xmtaMedia).resourceLoader;
    // Chooses the PositionSource the same way as insertNode.
    PositionSource positionsource = findPositionSource();
    
    if (positionsource == null)
    {
      // The {0} argument of message "c" is the element name, followed by id="..." when the element
      // has a non-empty id, for example: video id="v1".
      MessageFormat messageformat = new 
      MessageFormat(converterMessages.getString("c"));
      StringBuffer stringbuffer = new StringBuffer();
      stringbuffer.append(super.element.xmlElement.getNodeName());
      String id = super.element.id;
      if (id != null && !id.equals(""))
      	stringbuffer.append(" ").append("id").append("=\"").append(id).append("\"");
      
      log(
      	3, 
      	0, 
      	messageformat.format(new Object[] { stringbuffer }), 
      	super.element.xmlElement);
      
      super.element.detach();
      return false;
    }

    String targetNode = positionsource.getElementId(xbuilder.parentId);
    String groupName = xmtaMedia.getGroupName(elasid);   
    SceneNode parNode = nodefactory2.getObject("par");
   
    parNode.setAttribute("begin", AttributeFormatter.formatTime(timingattribute.offset));
    xmtaMedia.addStartItem(parNode);
    SceneNode deleteNode = nodefactory2.getObject("Delete");
    // Deletes by the group DEF name from getGroupName, which must give the same name for this
    // ElasId as in insertNode.
    deleteNode.setAttribute("atNode", groupName);
    parNode.appendChild(deleteNode);
    
    // For an ordered target, the entry at this id's position is also removed from the target's
    // order field, in the same par as the group delete.
    if (positionsource.usesPositions())
    {
      SceneNode deleteNode2 = nodefactory2.getObject("Delete");
      deleteNode2.setAttribute("atNode", targetNode);
      deleteNode2.setAttribute("atField", "order");
      parNode.appendChild(deleteNode2);
      deleteNode2.setAttribute("position", String.valueOf(positionsource.getPosition(elasid)));
    }
    return true;
  }

  /** The PositionSource that receives the group, chosen as insertNode describes. */
  private PositionSource findPositionSource()
  {
    PositionSource positionsource = null;
    String targetRef = xmtaMedia.getRegion();
    if(targetRef == null || targetRef.equals(""))
    {
      for (ElementTree tracknode = ((ElementTree) xmtaMedia).parent; tracknode != null; tracknode = tracknode.parent)
        if (tracknode instanceof PositionSource)
        {
          positionsource = (PositionSource) tracknode;
          break;
        }

    } else
    {
      // When the reference resolves to something that is not a PositionSource, positionsource
      // stays null and the error path below runs; the code does not fall back to the ancestors.
      Object referenced = ((ElementNode) xmtaMedia).idTable.get(targetRef);
      if (referenced instanceof PositionSource)
        positionsource = (PositionSource) referenced;
    }
    return positionsource;
  }

  /**
   * Chooses the PositionSource that receives the group. A non-empty target reference is looked up
   * in idTable and used only if the result is a PositionSource. Otherwise the nearest
   * PositionSource ancestor is used. It then runs insertGroup, insertPar and setStreamSourceUrls
   * in that order, all with the interval's begin time.
   */
  public boolean insertNode(ElasId elasid)
  {
    PositionSource positionsource = findPositionSource();
    
    if (positionsource == null)
    {
      MessageFormat messageformat = new MessageFormat(converterMessages.getString("c"));
      StringBuffer stringbuffer = new StringBuffer();
      stringbuffer.append(super.element.xmlElement.getNodeName());
      String id = super.element.id;
      if (id != null && !id.equals(""))
      {
      	stringbuffer.append(" ").append("id").append("=\"").append(id).append("\"");
      }
      
      log(
      	3, 
      	0, 
      	messageformat.format(new Object[] { stringbuffer }), 
      	super.element.xmlElement);
 
      super.element.detach();
      return false;
    }
    
    Vector segments = super.element.eventDispatcher.timeScheduler.getLifeCycles(elasid.elementKey);
    
    SegmentBuilder xbuilder = (SegmentBuilder) segments.elementAt(elasid.lifeCycleIndex);
    TimingNode2 timingnode2 = (TimingNode2) xbuilder.segments.elementAt(elasid.intervalIndex);
    TimingAttribute timingattribute = null;
    
    // Index 0 starts at the node's begin and index k starts at boundaries[k-1], so each id's
    // interval begins where the previous id's interval ends in deleteNode.
    if (elasid.repeatIndex == 0)
      timingattribute = timingnode2.beginTime;
    else
      timingattribute = (TimingAttribute) timingnode2.beginRefs.elementAt(elasid.repeatIndex - 1);
    
    String targetNode = positionsource.getElementId(xbuilder.parentId);
    boolean ordered = positionsource.usesPositions();
    String groupName = xmtaMedia.getGroupName(elasid);
    String touchSensorName = xmtaMedia.getTouchSensorId(elasid);
    String layerName = xmtaMedia.getLayerName(elasid);
    String anchorUrl = null;
    ElementNode parentElement = (ElementNode) ((ElementTree) xmtaMedia).parent;
    
    // A ValueSource parent supplies the url that insertGroup uses to wrap the layer in an Anchor.
    if (parentElement != null && parentElement instanceof ValueSource)
    {
      ValueSource valuesource = (ValueSource) parentElement;
      anchorUrl = valuesource.getText();
    }
   
    boolean success = insertGroup(targetNode, ordered, groupName, touchSensorName, layerName, anchorUrl, timingattribute);
    if (!success)
      return success;
    
    // Must follow insertGroup, because it inserts into the node named layerName, which insertGroup
    // creates.
    success = insertPar(layerName, timingattribute);
    
    if (!success)
      return success;
    
    success = setStreamSourceUrls(timingattribute);
    if (!success)
    	return success;
    
    return true;
  }

  /**
   * Runs the whole mapping; the success result is only logged, so callers can detect a failure
   * only because the element has been detached.
   */
  public void reset()
  {
    if (verbose)
    	log(
    		1, 
    		0, 
    		"XmaXmtaMedia.doMapping() - entered convertElement=" + super.element);

    boolean success = doTimingMapping();
   
    if (verbose)
    	log(
    			1, 
    			0, 
    			"XmaXmtaMedia.doMapping() - exiting success=" + success);
    
    return;     
  }

  /**
   * Returns true only when every segment has at least one timing node, every node passes the type
   * checks, and every id maps without failing. An empty segment list returns true at once without
   * adding any commands.
   */
  private boolean doTimingMapping()
  {
    if (verbose)
      	log(1, 
      			0, 
      			"XmaXmtaMedia.doTimingMapping() - entered");  
    
    int i = 1;
    Vector segments = super.element.eventDispatcher.timeScheduler.getLifeCycles(super.element.uniqueKey);
    if (verbose)
    	MedMediaElement.logLifeCycles(
    			super.element, 
    			"XmaXmtaMedia.doTimingMapping()", 
    			verbose);
    
    Enumeration segmentElements = segments.elements();
    do
    {
      if (!segmentElements.hasMoreElements())
      {
        if (verbose)
        	log(1, 
          			0, 
          			"XmaXmtaMedia.doTimingMapping() - exiting success=true");
        return true;
      }
      SegmentBuilder xbuilder = (SegmentBuilder) segmentElements.nextElement();
      
      // A segment with no timing nodes leaves the outer loop and reaches the message "a" failure
      // path after the loops.
      if (xbuilder.segments.size() > 0)
      {
        Enumeration nodeElements = xbuilder.segments.elements();
        do
        {
          if (!nodeElements.hasMoreElements())
            break;
          TimingNode2 timingnode2 = (TimingNode2) nodeElements.nextElement();
          boolean invalid = false;
          TimingAttribute activation = timingnode2.endTime;
          TimingAttribute begin = timingnode2.beginTime;
          TimingAttribute end = timingnode2.endOffset;
          
          // A missing activation, begin or end marks the node invalid before any of the type
          // switches run.
          if (activation == null || begin == null || end == null)
            invalid = true;
          
          if (!invalid)
          {
            switch (activation.kind)
            {
            case 1:
              break;

            default:
            	invalid = true;
              break;
            }
          }
          
          if (!invalid)
          {
            switch (begin.kind)
            {
            case 1:
              break;

            default:
            	invalid = true;
              break;
            }
          }
          
          if (!invalid)
          {
            // End may be type 1 or type 9. Activation, begin and every boundary must be type 1.
            switch (end.kind)
            {
            case 1:
            case 9:
              break;

            default:
            	invalid = true;
              break;
            }
          }
          if (!invalid)
          {
            for (Enumeration boundaryElements = timingnode2.beginRefs.elements(); boundaryElements.hasMoreElements();)
              switch (((TimingAttribute) boundaryElements.nextElement()).kind)
              {
              case 1:
                break;

              default:
                invalid = true;
                break;
              }

          }
          
          // Uses message "h" with the same element name and id argument as the other failures,
          // then detaches and stops processing all remaining segments.
          if (invalid)
          {
            Format format = new MessageFormat(converterMessages.getString("h"));
            StringBuffer buffer = new StringBuffer();
            buffer.append(super.element.xmlElement.getNodeName());
            if(super.element.id!= null && !super.element.id.equals(""))
            		buffer.append(" ").append("id").append("=\"").append(super.element.id).append("\"");
            
            log(
            		3, 
            		0, 
            		format.format(new Object[] {buffer}), 
            		super.element.xmlElement);
            
            super.element.detach();
            if (verbose)
            	log(1, 
                			0, 
                			"XmaXmtaMedia.doTimingMapping() - exiting success=false");
            return false;
          }
          
          // Each id gets its insert and then its delete before the next id; the first failure
          // returns at once, and the par items already added for earlier ids are not touched here.
          for (Enumeration idElements = timingnode2.elasIds.elements(); idElements.hasMoreElements();)
          {
            ElasId elasid = (ElasId) idElements.nextElement();
            boolean success = insertNode(elasid);
            if (!success)
            {
            	if(verbose)
            		log(
            				1, 
                			0, 
                			"XmaXmtaMedia.doTimingMapping() - exiting success=" + success);
              return success;
            }
  
            success = deleteNode(elasid);
            
            if (!success)
            {
              if (verbose)
              	log(
                		1, 
                		0, 
                		"XmaXmtaMedia.doTimingMapping() - exiting success=" + success);
              return success;
            }
          }
        } while (true);
      }
      else
        break;
    } while (true);
    
    // Reached only by the break for a segment with no timing nodes.
    Format format = new MessageFormat(mediaMessages.getString("a"));
    StringBuffer buffer = new StringBuffer();
    buffer.append(super.element.xmlElement.getNodeName());
    if(super.element.id!= null && !super.element.id.equals(""))
    		buffer.append(" ").append("id").append("=\"").append(super.element.id).append("\"");
    
    log(
    		3, 
    		0, 
    			format.format(new Object[] {buffer}),
    			super.element.xmlElement);
    
    super.element.detach();
    if (verbose)
    	log(1, 
      			0, 
      			"XmaXmtaMedia.doTimingMapping() - exiting success=false");
    
    return false;            
  }
  
  /**
   * super.configure runs before the type check, so the base class is set up even when this method
   * then throws.
   */
  public void configure(AlroFenConverter xmaxmtatranscoder, ElementNode 
    triggerelement) throws Exception
  {
    super.configure(xmaxmtatranscoder, triggerelement);
    if (!(triggerelement instanceof DefsNode))
    {
      if (verbose)
      	log(1, 
      			0, 
      			"XmaXmtaMedia.init() - element=" + triggerelement + " is not an instance of xmtaMedia");
              
      // Any trigger element that is not a DefsNode is rejected with an exception whose message is
      // empty.
      throw new Exception("");
    }
    
    xmtaMedia = (DefsNode) triggerelement;
    if (verbose)
    	log(1, 
      			0, 
      			"XmaXmtaMedia.init() - treeXmtaMediaElement_=" + xmtaMedia);
                
    return;
  }
}
