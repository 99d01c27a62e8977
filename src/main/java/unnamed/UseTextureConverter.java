/*
 * Turns a use element whose target is a texture into timed scene commands that swap a node's
 * texture and texture transform. configure must run first: it stores the use element and its
 * resolved texture, and throws when either has the wrong type. reset then finds the nearest timing
 * ancestor and checks the segments of its life cycles in order. For each interval key of a valid
 * segment it emits a par block of two Replace commands at that interval's begin time. A segment
 * with missing or unexpected timing values logs an error, detaches the use element and stops the
 * mapping.
 */
package unnamed;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class UseTextureConverter extends MappingBase {
    
    private static boolean debugEnabled = false;
    
    private UseElementValidator use = null;
    private TextureAttributes texture = null;
    /**
     * Message texts come from this bundle in the default locale; it is loaded when the object is
     * built, so a missing bundle fails construction with a MissingResourceException.
     */
    private ResourceBundle messages =
        ResourceBundle.getBundle("alrofen.resources.AlroFenRes",
								 Locale.getDefault());
    
    /**
     * Emits the nodes that replace the texture and the texture transform of
     * the node identified by the given key at the begin time of its interval.
     */
    public boolean emitTextureNodes(ElasId elasId) {
        // The factory, dispatcher and scheduler all come from the use element, so configure must
        // have set it.
        DomDocument factory = ((ElementNode)use).resourceLoader;
        AlroFenConverter dispatcher = ((ElementNode)use).eventDispatcher;
        TimeGraphManager index = dispatcher.timeScheduler;
        // The key selects life cycles by elementKey, then one SegmentBuilder by lifeCycleIndex and
        // one segment by intervalIndex; an index past the end throws
        // ArrayIndexOutOfBoundsException.
        Vector vec = index.getLifeCycles(elasId.elementKey);
        SegmentBuilder entry = (SegmentBuilder)vec.elementAt(elasId.lifeCycleIndex);
        TimingNode2 child = (TimingNode2)entry.segments.elementAt(elasId.intervalIndex);
        TimingAttribute refTime = null;
        // Repeat 0 uses the segment's own begin time; a later repeat n reads beginRefs entry n-1,
        // so repeat 2 uses the second begin reference.
        if (elasId.repeatIndex == 0) {
            refTime = child.beginTime;
        }
        else {
            Vector beginRefs = child.beginRefs;
            refTime = (TimingAttribute)beginRefs.elementAt(elasId.repeatIndex-1);
        }
	
        // The par element is registered on the use element before its children are built, and its
        // begin attribute carries the chosen time's offset.
        SceneNode parAddChild = factory.getObject("par");
        use.addStartItem((DomNode)parAddChild);
        parAddChild.setAttribute("begin", AttributeFormatter.formatTime(refTime.offset));
	
        SceneNode addChildRepAtNode = factory.getObject("Replace");
        // Both Replace commands target the id from getTextureName, which may be an empty string
        // when the key has no mapped id.
        addChildRepAtNode.setAttribute("atNode", getTextureName(elasId));
        addChildRepAtNode.setAttribute("atField",
									   "texture");
        parAddChild.appendChild(addChildRepAtNode);
        SceneNode node = null;
        // create a new decoder configuration object
        DecoderConfig decConfig = new DecoderConfig(this.texture.getCanonicalPath());
        // kind 3 is referenced through an ImageTexture, any other through a MovieTexture
        int dec = decConfig.getMediaKind();
        if (dec == 3) {
            node = factory.getObject("ImageTexture");
        }
        else {
            node = factory.getObject("MovieTexture");
        }
	
        // The replacement node refers to the defined texture by its id through USE.
        node.setAttribute("USE", this.texture.getTextureId());
        addChildRepAtNode.appendChild(node);
        // A second Replace in the same par swaps the texture transform at the same time.
        SceneNode addChild = factory.getObject("Replace");
	
        addChild.setAttribute("atNode", getTextureName(elasId));
        addChild.setAttribute("atField",
							  "textureTransform");
        parAddChild.appendChild(addChild);
        node = null;
        SceneNode node2 = factory.getObject("TextureTransform");
        node2.setAttribute("USE", this.texture.getTextureTransformId());
        addChild.appendChild(node2);
        // Returns true whenever it gets here; failures surface only as exceptions from the calls
        // above.
        return (true);
    }
    
    /**
     * Runs the timing mapping; its result is only logged, so callers of reset cannot see whether
     * it succeeded.
     */
    public void reset() {
        if (debugEnabled) {
            log(1, 0, new StringBuffer().append("UseTexture.doMapping() - entered convertElement=").append(super.element).toString());
        }
        int logLevel = 1;
        boolean success = doTimingMapping();
        if (debugEnabled) {
            log(1, 0, new StringBuffer().append("UseTexture.doMapping() - exiting success=").append(success).toString());
        }
    }
    
    /**
     * Returns false when the use element has no timing ancestor or a segment fails validation;
     * otherwise every interval key has had its nodes emitted and it returns true.
     */
    private boolean doTimingMapping() {
        if (debugEnabled) {
            log(1, 0, "UseTexture.doTimingMapping() - entered", super.element.xmlElement);
        }
        ElementTree parent = null;
        ElementNode parentNode = null;
        int logLevel = 1;
        TimeGraphManager index = ((ElementNode)use).eventDispatcher.timeScheduler;
	
        // find the closest timing ancestor of this use element
        parent = ((ElementTree)use).parent;
        // Climbs parent links to the first TimingElement, so the texture swaps follow that
        // ancestor's timing rather than the use element's own.
        while ( parent != null &&
				(!(parent instanceof TimingElement))) {
            parent = parent.parent;
        }
        if (parent == null) {
            return false;
        }
        parentNode = (ElementNode)parent;
        // The ancestor's schedule is a Vector of SegmentBuilder objects, each holding a Vector of
        // TimingNode2 segments.
        Vector entries = index.getLifeCycles(parentNode.uniqueKey);
	
        // When debugging, logs one line per segment with its indices, timing fields, parent key,
        // begin references and interval keys, before any validation.
        if (debugEnabled) {
            int lifeCycle = 0;
            for (Enumeration elements = entries.elements();elements.hasMoreElements();lifeCycle++)
            {
                SegmentBuilder entry = (SegmentBuilder)elements.nextElement();
                int activeInterval = 0;
                for (Enumeration segments = entry.segments.elements();segments.hasMoreElements();activeInterval++)
                {
                    TimingNode2 segment = (TimingNode2)segments.nextElement();
                    // Begin constructing the entire String
                    StringBuffer buffer = new StringBuffer();
                    String node = null;
                    buffer.append("UseTexture.doTimingMapping() -");
                    buffer.append(" <").append(((ElementNode)use).xmlElement.getTagName());
                    node = ((ElementNode)use).id;
                    if ((node != null) && !node.equals("")) {
                        buffer.append(" id=").append(node);
                    }
                    buffer.append(">");
                    buffer.append(" parent=<").append(parentNode.xmlElement.getTagName());
                    node = parentNode.id;
                    if ((node != null) && !node.equals("")) {
                        buffer.append(" id=").append(node);
                    }
                    buffer.append(">");
                    buffer.append(" lifeCycle[").append(lifeCycle).append("]");
                    buffer.append(" activeInterval[").append(activeInterval).append("]");
                    buffer.append(" computedBeginTime=").append(segment.endTime);
                    buffer.append(" observedBeginTime=").append(segment.beginTime);
                    buffer.append(" intrinsicDuration=").append(segment.getBeginTime());
                    buffer.append(" activeDuration=").append(segment.baseDuration);
                    buffer.append(" fillEndTime=").append(segment.endOffset);
	    
                    ElasId parentElasId = entry.parentId;
                    buffer.append(" parentElasId=(");
                    if (parentElasId == null) {
                        buffer.append("null");
                    }
                    else {
                        buffer.append(parentElasId.elementKey);
                        buffer.append(",").append(parentElasId.lifeCycleIndex);
                        buffer.append(",").append(parentElasId.intervalIndex);
                        buffer.append(",").append(parentElasId.repeatIndex);
                    }
                    buffer.append(")");
	    
                    // segment.beginRefs is a Vector of TimingAttribute
                    for (Enumeration enumeration = segment.beginRefs.elements();
						 enumeration.hasMoreElements();
						 ) {
                        TimingAttribute time =
							(TimingAttribute)enumeration.nextElement();
                        buffer.append(" repeatTime=").append(time);
                    }
	    
                    // The update clause appends the closing parenthesis after each key's four
                    // fields, so every key prints as one bracketed group.
                    for (Enumeration enumeration = segment.elasIds.elements();enumeration.hasMoreElements();buffer.append(")"))
                    {
                        ElasId elasId = (ElasId)enumeration.nextElement();
                        buffer.append(" elasId=(").append(elasId.elementKey);
                        buffer.append(",").append(elasId.lifeCycleIndex);
                        buffer.append(",").append(elasId.intervalIndex);
                        buffer.append(",").append(elasId.repeatIndex);
                    }
                    log(1, 0, buffer.toString(), ((ElementNode)use).xmlElement);
                }
            } // lifeCycle
        } // done printing
	
        // Validation and emission are interleaved per segment, so segments before a failing one
        // have already added their nodes to the use element when false is returned.
        for (Enumeration elements = entries.elements();elements.hasMoreElements();)
        {
            SegmentBuilder entry = (SegmentBuilder)elements.nextElement();
	 segmentLoop:
            for (Enumeration segments = entry.segments.elements();
				 segments.hasMoreElements();
				 ) {
                TimingNode2 segment = (TimingNode2)segments.nextElement();
                // do sanity check here
                boolean error = false;
                TimingAttribute computedBegin = segment.endTime;
                TimingAttribute intrinsicBegin = segment.beginTime;
                TimingAttribute duration = segment.baseDuration;
                TimingAttribute fillEnd = segment.endOffset;
                // A segment missing any of the four timing values is rejected before their kinds
                // are read, which also keeps the switches below from reading a null.
                if(computedBegin == null ||
				   intrinsicBegin == null ||
				   fillEnd == null ||
				   duration == null ) {
                    error = true;
                }
                if (!error) {
                    // The segment's endTime and beginTime must both be of kind 1.
                    switch (computedBegin.kind) {
                    case 1 :
					    break;
                    default :
					    error = true;
                    }
                }
	
                if (!error) {
                    switch (intrinsicBegin.kind) {
                    case 1 :
					    break;
                    default :
					    error = true;
                    }
                }
                // The base duration and end offset may be of kind 1 or 9; any other kind rejects
                // the segment.
                if (!error) {
                    switch (duration.kind) {
                    case 1 :
                    case 9 :
					    break;
                    default :
					    error = true;
                    }
                }
                if (!error) {
                    switch (fillEnd.kind) {
                    case 1 :
                    case 9 :
					    break;
                    default :
					    error = true;
                    }
                }
	
                // check all other TimingAttribute in the BeginRef array
                if (!error) {
                    // Each begin reference must be of kind 1, since emitTextureNodes uses them as
                    // repeat begin times.
                    for (Enumeration enumeration = segment.beginRefs.elements();
						 enumeration.hasMoreElements();
						 ) {
                        TimingAttribute time = (TimingAttribute)enumeration.nextElement();
                        switch (time.kind) {
                        case 1 :
						    break;
                        default :
						    error = true;
                        }
                    }
                }
                if (error) {
                    // raise fatal Error
                    MessageFormat format =
						new MessageFormat(messages.getString("h"));
                    // The message pattern under key h gets one argument: the element tag name,
                    // followed by id="..." when the use element has a non-empty id.
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(super.element.
								  xmlElement.getTagName());
		    
                    String id = ((ElementNode)use).id;
                    if ((id != null) && !id.equals("")) {
                        buffer.append(" ").append("id").append("=\"").
							append(id).
							append("\"");
                    }
                    log(3, 0, format.format(new Object [] {buffer}), ((ElementNode)use).xmlElement);
                    // Detaches the use element and stops at the first bad segment; later segments
                    // are neither checked nor emitted.
                    use.detach();
                    logLevel=1;
                    if (debugEnabled) {
                        log(logLevel, 0, "UseTexture.doTimingMapping() - exiting success=false");
                    }
                    return false;
                } // error
	
                // emit the texture replacement nodes for every interval key of this segment
                for (Enumeration enumeration = segment.elasIds.elements();
					 enumeration.hasMoreElements();) {
                    ElasId elasId = (ElasId)enumeration.nextElement();
                    // Each interval key of the segment gets its own par block, in the order the
                    // keys are stored.
                    if(false == this.emitTextureNodes(elasId))
                    {
                        logLevel=1;
                        if (debugEnabled) {
                            log(logLevel, 0, "UseTexture.doTimingMapping() - exiting success=false");
                        }
                        return false;
                    }
                }
            }
        }
        logLevel=1;
        if (debugEnabled) {
            log(logLevel, 0, "UseTexture.doTimingMapping() - exiting success=true");
        }
	  return (true);
    }
    
    /**
     * Resolves the node id to replace for an interval key, returning an empty string for a null
     * key, for a looked-up element that is not an InternalElement, or when no id is mapped.
     */
    public String getTextureName(ElasId elasId) {
        if (null == elasId)
        {
            return "";
        }
	
        ElementNode useNode = (ElementNode)super.element.keyTable.get(elasId.elementKey);
        if (useNode instanceof InternalElement)
        {
            String newId = ((InternalElement)useNode).getIdFor(elasId);
            if (null == newId) { newId = ""; }
            return (newId);
        }
        else
        {
            return "";
        }
    }
    
    /**
     * Must be called before reset or emitTextureNodes; it runs the base configuration first, then
     * accepts only a UseElementValidator whose target is a TextureAttributes, throwing an
     * Exception with an empty message otherwise.
     */
    public void configure(AlroFenConverter converter,
						  ElementNode sourceElement) throws Exception {
        super.configure(converter, sourceElement);
	
        if(!(sourceElement instanceof UseElementValidator))
        {
            if (debugEnabled) {
                log(1, 0, new StringBuffer().append("UseTexture.init() - element=").
					append(sourceElement).
					append(" is not an instance of use").toString());
            }
            throw(new Exception(""));
        }
	
        this.use = (UseElementValidator)sourceElement;
        
        // A null target also fails here, so when configure returns normally both use and texture
        // are non-null.
        DefsAware resolvedElement = use.target;
        if ((resolvedElement==null)||!(resolvedElement instanceof TextureAttributes)) {
            if (debugEnabled) {
                log(1, 0, new StringBuffer().append("UseTexture.init() - element=").
					append(sourceElement).
					append(" is not an instance of use").toString());
            }
            throw(new Exception(""));
        }
	
        this.texture = (TextureAttributes)resolvedElement;
	
        if (debugEnabled) {
            log(1, 0, new StringBuffer().append("UseTexture.init() - treeUse_ =").
				append(this.use).toString());
        }
    }
}
