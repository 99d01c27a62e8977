package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class MetaMapping extends ConverterMapping {
	
	private static boolean debug = false;
	private MetaElement metaTree = null;
	
	/* caches locale-specific error message */
   private ResourceBundle resources = ResourceBundle.getBundle (
									   "alrofen.resources.AlroFenRes",
									   Locale.getDefault());
	
   /**
    * Builds a meta descriptor from a meta in the XMT-O input file and directs
    * the output to the appropriate place in the XMT-A output file.
    * 
    * @return <code>true</code> if the conversion is deemed successful,
    * <code>false</code> otherwise.
    */
	public boolean buildMeta() {
		MetaElement tree = metaTree;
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
       	    	new Object[] {parms} ),super.element.xmlElement);			
			tree.detach();
			return false;
		} 
		
	    SceneNode metaDescriptor = ((ElementNode)tree).resourceLoader.
	    	createElement("meta");
	    DomNode top = root.getHeader();
	    top.appendChild(metaDescriptor);

		metaDescriptor.setAttribute("name", tree.name);
	    metaDescriptor.setAttribute("content", tree.content);
	    return true;
	}
	
	/**
	 * Performs the XMT-O to XMT-A mapping of this meta element.
	 * 
	 */
	public void reset() {
		if (debug) 
			log(1, 0, 
					"StrMeta.doMapping() - entered convertElement="+super.element);

		boolean success = buildMeta();
		
		if (debug) 
			log(1, 0, 
					"StrMeta.doMapping() - exiting success="+success);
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
		if (element instanceof MetaElement) {
			this.metaTree = (MetaElement) element;
			if (debug) 
				log(1, 0, 
						"StrMeta.init() - treeMeta_="+metaTree);
		} else {
			if (debug) 
				log(1, 0, 
						"StrMeta.init() - element="+element+
						" is not an instance of meta");
			throw(new Exception(""));
		}
	}
	
	/**
	* Provides a textual representation of this object.
	* @return the string representation of this object.
	*/    
	public String toString() {
		return ("<meta>" + super.toString() + "</meta>");
	};

}
