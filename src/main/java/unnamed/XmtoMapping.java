/*
 * Builds the skeleton of the output document for the root element. reset calls convertTree, which
 * runs buildDescriptors and then buildScene, both appending to the document element of the root's
 * resourceLoader. buildDescriptors appends the header holding an InitialObjectDescriptor with
 * profiles and a scene-description ES descriptor, whose decoder-specific info carries the root's
 * BIFS config and command stream. A second object-descriptor ES descriptor is added only when
 * hasContent finds a source or a condition anywhere in the tree. buildScene appends a Body of six
 * pars that begin at 0, plus a par that replaces the scene with a fixed set of DEF'd groups. Every
 * DEF'd id is also put into the shared nameTable.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * XmtoMapping is a subclass of {@link ConverterMapping ConverterMapping} 
 * corresponding to {@link XmtaRootElement XmtaRootElement}.        
 */
public class XmtoMapping extends ConverterMapping {
	
	private static boolean debug = false;
	/**
	 * Set only by configure; every build step reads it without a null check, so configure must
	 * succeed before reset.
	 */
	private XmtaRootElement xmtoTree = null;
	
   /**
    * Builds the scene descriptors.
    *
    * @return <code>true</code> if successful,
    * <code>false</code> otherwise.      
    */
    private boolean buildScene() {
		DomDocument factory = ((ElementNode)xmtoTree).resourceLoader;
		String defId = null;
		
		DomNode commandList = factory.getDocumentElement();
		Hashtable map = ((ElementNode)xmtoTree).nameTable;
		
		//scene body
		SceneNode top = factory.createElement("Body");
        
        // Body is appended after the header added by buildDescriptors, because convertTree runs
        // that method first.
        commandList.appendChild(top);
        
        // The six pars are taken from the root and appended in this fixed order, each with begin
        // set to 0.
        SceneNode childElement = xmtoTree.getFirstPar();
		childElement.setAttribute("begin", AttributeFormatter.formatTime(0));
		top.appendChild(childElement);

		SceneNode commandPar = xmtoTree.getSecondPar();
		commandPar.setAttribute("begin", AttributeFormatter.formatTime(0));
		top.appendChild(commandPar);
		
		SceneNode current = xmtoTree.getThirdPar();
        current.setAttribute("begin", AttributeFormatter.formatTime(0));
        top.appendChild(current);
        
        current = xmtoTree.getFourthPar();
        current.setAttribute("begin", AttributeFormatter.formatTime(0));
        top.appendChild(current);

		current = xmtoTree.getFifthPar();
		current.setAttribute("begin", AttributeFormatter.formatTime(0));
		top.appendChild(current);

        current = xmtoTree.getSixthPar();
        current.setAttribute("begin", AttributeFormatter.formatTime(0));
        top.appendChild(current);

		// append elements that might get added dynamically
		current = factory.createElement("par");
		current.setAttribute("begin", AttributeFormatter.formatTime(0));
        // This extra par goes inside the second par, not directly under Body, so its Replace runs
        // as part of that par.
        commandPar.appendChild(current);
        
        // The chain nests Replace, Scene, OrderedGroup and children, using each appendChild result
        // as the next parent; replace ends up as the innermost children node that receives the
        // root groups below.
        DomNode replace = current.appendChild(factory.createElement("Replace")).
        		  appendChild(factory.createElement("Scene")).
        		  appendChild(factory.createElement("OrderedGroup")).
        		  appendChild(factory.createElement("children"));
               
        // The background root group; TopLayoutMapping inserts its Background2D at this id, so the
        // DEF and the map entry must stay in step.
        SceneNode currentRoot = factory.createElement("OrderedGroup");
        defId = xmtoTree.getBackgroundRootId();
        currentRoot.setAttribute("DEF", defId);
        map.put(defId, currentRoot);
        replace.appendChild(currentRoot);
        currentRoot.appendChild(factory.createElement("children"));
        
        // whichChoice -1 selects no choice, so nodes placed under the defs group are held in the
        // scene without being rendered.
        currentRoot = factory.createElement("Switch");
        currentRoot.setAttribute("whichChoice", "-1");
        replace.appendChild(currentRoot);
        DomNode choice = currentRoot.appendChild(factory.createElement("choice"));
        currentRoot = factory.createElement("OrderedGroup");
        defId = xmtoTree.getDefsRootId();
        currentRoot.setAttribute("DEF", defId);
        map.put(defId, currentRoot);
        choice.appendChild(currentRoot);
        currentRoot.appendChild(factory.createElement("children"));
        
        // The same hidden-Switch pattern is used for the animation root.
        currentRoot = factory.createElement("Switch");
        currentRoot.setAttribute("whichChoice", "-1");
        replace.appendChild(currentRoot);
        choice = currentRoot.appendChild(factory.createElement("choice"));
        currentRoot = factory.createElement("OrderedGroup");
        defId = xmtoTree.getAnimationRootId();
        currentRoot.setAttribute("DEF", defId);
        map.put(defId, currentRoot);
        choice.appendChild(currentRoot);
        currentRoot.appendChild(factory.createElement("children"));
        
        // The ordered and layout roots, like the background root, are direct children of the
        // replaced scene group, each with an empty children element for later inserts.
        currentRoot = factory.createElement("OrderedGroup");
        defId = xmtoTree.getOrderedRootId();
        currentRoot.setAttribute("DEF", defId);
        map.put(defId, currentRoot);
        replace.appendChild(currentRoot);
        currentRoot.appendChild(factory.createElement("children"));
        
        currentRoot = factory.createElement("OrderedGroup");
        defId = xmtoTree.getLayoutRootId();
        currentRoot.setAttribute("DEF", defId);
        map.put(defId, currentRoot);
        replace.appendChild(currentRoot);
        currentRoot.appendChild(factory.createElement("children"));
        
        // The null-media root is a Group rather than an OrderedGroup.
        currentRoot = factory.createElement("Group");
        defId = xmtoTree.getNullMediaRootId();
        currentRoot.setAttribute("DEF", defId);
        map.put(defId, currentRoot);
        replace.appendChild(currentRoot);
        currentRoot.appendChild(factory.createElement("children"));
       
		return true;
	}
		
   /**
    * Builds the descriptors that configure this output documents streams.
    *
    * @return <code>true</code> if successful,
    * <code>false</code> otherwise.      
    */
    private boolean buildDescriptors() {
    	
    	DomDocument factory = ((ElementNode)xmtoTree).resourceLoader;
		String defId = null;
		
		DomNode commandList = factory.getDocumentElement();
		Hashtable map = ((ElementNode)xmtoTree).nameTable;
		
    	//header descriptors
		DomNode top = xmtoTree.getHeader();
        commandList.appendChild(top);
       
        // capture the id portion of the descriptor
        SceneNode current = factory.createElement("InitialObjectDescriptor");
        // Each descriptor kind asks IdManager with its own type argument (0, 1 or 2), and each
        // resulting id is stored in the map so the node can be found by id.
        defId = IdManager.nextIdOfType(0);
        current.setAttribute("objectDescriptorID", defId);
        map.put(defId, current);
        top.appendChild(current);
        
        //profiles
        SceneNode profiles = factory.createElement("Profiles");
        profiles.setAttribute("ODProfileLevelIndication", "Unspecified");
        profiles.setAttribute("sceneProfileLevelIndication", "Unspecified");
        profiles.setAttribute("audioProfileLevelIndication", "Unspecified");
        profiles.setAttribute("visualProfileLevelIndication", "Unspecified");
        profiles.setAttribute("includeInlineProfileLevelFlag", "false");
        current.appendChild(profiles);
        // From here on top refers to esDescr, the parent of both ES descriptors, and no longer to
        // the header.
        top = factory.createElement("esDescr");
        
        // do not save the es Id portion of the descriptor
		current.appendChild(factory.createElement("Descr")).appendChild(top);
		
		current = factory.createElement("ES_Descriptor");
        defId = IdManager.nextIdOfType(1);
        current.setAttribute("ES_ID", defId);
        map.put(defId, current);
        top.appendChild(current);
        // Keeps the scene ES descriptor, because current is reused for nested nodes and the
        // slConfigDescr below must attach to this descriptor.
        SceneNode esDescriptor = current;

        //<Decoder Config>  
        DomNode decoderConfig = current.appendChild(factory.createElement("decConfigDescr"));
        current = factory.createElement("DecoderConfigDescriptor");
        current.setAttribute("objectTypeIndication","Unspecified");
        current.setAttribute("streamType","SceneDescription");
        current.setAttribute("bufferSizeDB","auto");
        decoderConfig.appendChild(current);
        
        //<decSpecInfo>
        DomNode bifs = current.appendChild(factory.createElement("decSpecificInfo"));
        // The BIFS config comes from the root, so other code that holds it sees these attributes
        // and the command stream appended below.
        current = xmtoTree.getBifsConfig();
        
        current.setAttribute("nodeIDbits", "auto");
        current.setAttribute("routeIDbits", "auto");
        bifs.appendChild(current);
        
        // command stream defaults
        SceneNode commandStream = xmtoTree.getCommandStream();
        // A default that LayoutMapping later overwrites on the same command stream;
        // TopLayoutMapping appends its size command to it.
        commandStream.setAttribute("pixelMetric","true");
        current.appendChild(commandStream);
        
        //<SL_config>
        bifs = esDescriptor.appendChild(factory.createElement("slConfigDescr"));
        DomNode slConfigCommand = factory.createElement("SLConfigDescriptor");
        bifs.appendChild(slConfigCommand);
        
        SceneNode predefined = factory.createElement("predefined");
        predefined.setAttribute("value","2");
        slConfigCommand.appendChild(predefined);
        
    	// The object-descriptor stream is emitted only when some element in the tree has a
    	// non-empty source or a condition.
    	if (hasContent(xmtoTree)) {
		 	current = factory.createElement("ES_Descriptor");
	        defId = IdManager.nextIdOfType(2);
	        current.setAttribute("ES_ID", defId);
	        map.put(defId, current);
	        top.appendChild(current);
	        
	        //<Decoder Config> 
	        decoderConfig = current.appendChild(factory.createElement("decConfigDescr"));
	        SceneNode decoder = factory.createElement("DecoderConfigDescriptor");
	        decoder.setAttribute("objectTypeIndication","Unspecified");
	        decoder.setAttribute("streamType","ObjectDescriptor");
	        decoder.setAttribute("bufferSizeDB","auto");
	        decoderConfig.appendChild(decoder);
	        
	        //<SL_config>
	        bifs = current.appendChild(factory.createElement("slConfigDescr"));
	        slConfigCommand = factory.createElement("SLConfigDescriptor");
	        bifs.appendChild(slConfigCommand);
	        
	        predefined = factory.createElement("predefined");
	        predefined.setAttribute("value","2");
	        slConfigCommand.appendChild(predefined);
	    } 
    	return true;
    }

    /**
     * Builds the descriptors and then the scene of the output document.
     *
     * @return <code>true</code> if successful,
     * <code>false</code> otherwise.      
     */
    private boolean convertTree() {     
        boolean success;
                
        // Order matters: the header must be in the document before Body, and buildScene relies on
        // nothing from this step except that ordering.
        success = buildDescriptors();
		if (!success)
			return success;
        success = buildScene();
		if (!success)
			return success;

        return true;
    }
    
   /**
    * Indicates whether an <code>ElementTree</code> or any recursively 
    * nested <code>ElementTree</code> contained in its children 
    * contains information content.
    *
    * @param element the <code>ElementTree</code> to check.
    *    
    * @return <code>false</code> if the <code>ElementTree</code> does 
    * not contain any information content,<code>true</code> otherwise.        
    */
    private boolean hasContent(ElementTree element) {
    	// A non-empty source counts as content; an empty string or null does not.
    	if (element instanceof SourceProvider) {
    		String source =  ((SourceProvider) element).getSource();
    		if (source != null && !source.equals(""))
    			return true;
    	}
    	if (element instanceof ConditionalElement2 
    			&& ((ConditionalElement2) element).hasCondition()) {
    		return true;
    	}
    	// Depth-first search that returns at the first hit; for example, a tree where only a
    	// grandchild has a source returns true through two levels of recursion.
    	Enumeration elements = element.getChildren().elements();
    	while (elements.hasMoreElements()) {
    		if (hasContent((ElementTree) elements.nextElement())) {
    			return true;
    		}
    	}
    	return false;
    }
    
	/**
	 * Performs the XMT-O to XMT-A mapping of this element.
	 * 
	 */
    public void reset() {
        if (debug) 
            log(1, 0, 
            		"StrXMTO.doMapping() - entered convertElement="+super.element);

        boolean success = convertTree();

        if (debug) 
            log(1, 0, 
            		"StrXMTO.doMapping() - exiting success="+success);
    }
    
	/**
	 * Initializes this strategy.
	 * 
	 * @param converter the <code>AlroFenConverter</code> delegating to 
	 * this strategy.
	 * @param element the <code>ElementTree</code> to be transformed by this
	 * strategy.     
	 * 
	 * @throws an <code>Exception</code> if the configuration fails.
	 */    
    public void configure(AlroFenConverter converter, 
    		ElementNode element) throws Exception {
    	
    	super.configure(converter, element);
        // Any other element type is rejected with an Exception that has an empty message, leaving
        // xmtoTree null.
        if (element instanceof XmtaRootElement) {
            xmtoTree = (XmtaRootElement) element;
            if (debug) 
                log(1, 0, 
            			"StrXMTO.init() - treeXmto_ ="+xmtoTree);
        } else {
            if (debug) 
                log(1, 0, 
                		"StrXMTO.init() - element="+element+ 
                		" is not an instance of XMTO");
            throw(new Exception(""));
        }
    }   
    
	/**
	 * Provides a textual representation of this object.
	 * @return the string representation of this object.
	 */    
    public String toString() {
        // Wraps the superclass text in XMT-O tags.
        return ("<XMT-O>" + super.toString() + "</XMT-O>");
    };
}
