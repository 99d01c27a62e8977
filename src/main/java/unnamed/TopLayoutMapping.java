/*
 * Maps a top-layout element into the output. reset first appends a size command carrying the
 * element's pixel width and height to the enclosing root's command stream. Only if that succeeds
 * does it add the background: when a back color is set, a par at time zero inserts a Background2D
 * into the root's background group and binds it. Both steps walk up the parent chain to the
 * nearest XmtaRootElement; when none is found they log a localized error naming the element,
 * detach it and return false. configure must succeed before reset, because it stores the element
 * that both steps read.
 */
package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class TopLayoutMapping extends ConverterMapping {
	
	private static boolean debug = false;
	/**
	 * Set only by configure; buildSize and buildBackground dereference it directly, so configure
	 * must have succeeded before reset runs.
	 */
	private TopLayoutElement topLayoutTree = null;
	
	/* caches locale-specific error message */
   private ResourceBundle resources = ResourceBundle.getBundle (
									   "alrofen.resources.AlroFenRes",
									   Locale.getDefault());

	/**
	 * Builds a bound background from the back color of this top layout,
	 * if one is set.
	 *
	 * @return <code>true</code> if successful,
	 * <code>false</code> otherwise.      
	 */
	public boolean buildBackground() {
		TopLayoutElement tree = topLayoutTree;
		String colorStr = tree.backColor;
		
		// A null or empty back color produces no output and still returns true, so a layout
		// without a background counts as success.
		if (colorStr != null && !colorStr.equals("") ) {
			DomDocument resourceLoader = ((ElementNode)tree).resourceLoader;
			Hashtable nameTable = ((ElementNode)tree).nameTable;
			XmtaRootElement root = null;
			
			// Takes the first XmtaRootElement found upward; nearer non-root ancestors are passed
			// over.
			ElementTree browser = tree.parent;
			while (browser != null) {
		    	if (browser instanceof XmtaRootElement) {
		    		root = (XmtaRootElement) browser;
		    		break;
	    		}
	    		browser = browser.parent;
	    	}
	    	// The message parameter is the node name, plus id="..." when the id is non-empty, for
	    	// example topLayout id="main"; the element is then detached and nothing is emitted.
	    	if (root == null) {
	    		Format formatter = new MessageFormat(resources.getString("c"));
	    		StringBuffer parms = new StringBuffer();
	        	parms.append(super.element.xmlElement.getNodeName());
	    		String id = super.element.id;
	    		if (id != null && !id.equals("")) {
	    			parms.append(" ").
	    			     append("id").
	    			     append("=\"").
	    			     append(id).append("\"");
	    		}					
	    		log(3, 0, formatter.format(
        	    	new Object[] {parms} ),super.element.xmlElement);			
				tree.detach();
				return false;
			}
			
	        SceneNode insertCommand;
	        SceneNode backgroundCommand;
	        SceneNode backgroundNode;
	        SceneNode currentPar;
				         
			currentPar = resourceLoader.createElement("par");
			// The par is registered as a start item of this element and begins at time 0, so the
			// background commands run at the start.
			tree.addStartItem(currentPar);
	        currentPar.setAttribute("begin", AttributeFormatter.formatTime(0));
	        
	        insertCommand = resourceLoader.createElement("Insert");
	        // Targets the group that XmtoMapping.buildScene DEFs under the same background root id
	        // and registers in the name table.
	        insertCommand.setAttribute("atNode", root.getBackgroundRootId());
	        currentPar.appendChild(insertCommand);
	        
	        backgroundNode = resourceLoader.createElement("Background2D");
	        // The generated id serves as both the DEF and the nameTable key, so the Replace below
	        // can address the new node by name.
	        String ID = tree.generateId();
	        backgroundNode.setAttribute("DEF", ID);
	        nameTable.put(ID, backgroundNode);
		    insertCommand.appendChild(backgroundNode);
	        backgroundNode.setAttribute("backColor", colorStr);
	

	        // Appended after the Insert in the same par, so the command that creates the
	        // Background2D precedes the one that sets its set_bind field to true.
	        backgroundCommand = resourceLoader.createElement("Replace");
	        backgroundCommand.setAttribute("atNode", ID);
	        backgroundCommand.setAttribute("atField", "set_bind");
	        backgroundCommand.setAttribute("value", "true");
	        currentPar.appendChild(backgroundCommand);
		}
		
		return true;
	} 

	/**
	 * Adds the pixel size of this top layout to the command stream
	 * of the enclosing root.
	 *
	 * @return <code>true</code> if successful,
	 * <code>false</code> otherwise.      
	 */
	public boolean buildSize() {
		TopLayoutElement tree = topLayoutTree;
	    XmtaRootElement root = null;
		ElementTree browser = tree.parent;
		while (browser != null) {
	    	if (browser instanceof XmtaRootElement) {
	    		root = (XmtaRootElement) browser;
	    		break;
    		}
    		browser = browser.parent;
    	}
    	if (root == null) {
    		Format formatter = new MessageFormat(resources.getString("c"));
    		StringBuffer parms = new StringBuffer();
        	parms.append(super.element.xmlElement.getNodeName());
    		String id = super.element.id;
    		if (id != null && !id.equals("")) {
    			parms.append(" ").
    			     append("id").
    			     append("=\"").
    			     append(id).append("\"");
    		}					
    		log(3, 0, formatter.format(
       	    	new Object[] {parms}),super.element.xmlElement);			
			tree.detach();
			return false;
		} 
		
		// The width and height strings are copied unchanged into pixelWidth and pixelHeight; no
		// parsing or range check happens here.
		String widthString = tree.width;
		String heightString = tree.height;
		DomNode bifsCommands = root.getCommandStream();

		SceneNode sizeCommand = ((ElementNode)tree).resourceLoader.createElement("size");
	    sizeCommand.setAttribute("pixelWidth", widthString);
	    sizeCommand.setAttribute("pixelHeight", heightString);
	    bifsCommands.appendChild(sizeCommand);  
		return true;
	}
	
	/**
	 * Performs the XMT-O to XMT-A mapping of this top layout.
	 * 
	 */
	public void reset() {
		if (debug) 
			log(1, 0, 
					"StrXMTO.doMapping() - entered convertElement="+super.element);

		boolean success;
		// Size runs first; a false result means no root was found and the element is already
		// detached, so the background step is skipped.
		success = buildSize();
		if (!success) {
			if (debug) 
				log(1, 0, "StrXMTO.doMapping() - exiting success="+success);
				return;
			}
		success = buildBackground();
		if (debug) 
			log(1, 0, "StrXMTO.doMapping() - exiting success="+success);
			return;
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
		if (element instanceof TopLayoutElement) {
			this.topLayoutTree = (TopLayoutElement) element;
			if (debug) 
				log(1, 0, 
						"StrTopLayout.init() - treeTopLayout_ ="+topLayoutTree);
		} else {
			if (debug) 
				log(1, 0, 
						"StrTopLayout.init() - element="+element+
						" is not an instance of topLayout");
			throw(new Exception(""));
		}
	}

	/**
	* Provides a textual representation of this object.
	* @return the string representation of this object.
	*/    
	public String toString() {
		return ("<topLayout>" + super.toString() + "</topLayout>");
	};


}
