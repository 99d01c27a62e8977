package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class LayoutMapping extends ConverterMapping {
	
	private static boolean debug = false;
	private LayoutElement layoutTree = null;
	
	/* caches locale-specific error message */
   private ResourceBundle resources = ResourceBundle.getBundle (
									   "alrofen.resources.AlroFenRes",
									   Locale.getDefault());
		
	/**
	 * Sets the pixel metric of the enclosing root's command stream
	 * from this layout.
	 *
	 * @return <code>true</code> if successful,
	 * <code>false</code> otherwise.      
	 */
	public boolean updatePixelMetric() {
		LayoutElement tree = layoutTree;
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
		
		boolean flag = tree.isPixelMetrics();
		root.getCommandStream().setAttribute("pixelMetric", flag ? "true" : "false");
		return true;
	}
	
	/**
	 * Perfoms the XMT-O to XMT-A mapping rules and annotation mapping
	 * rules.
	 * 
	 */
	public void reset() {
		if (debug) 
			log(1, 0, 
					"StrXMTO.doMapping() - entered convertElement="+super.element);

		boolean success = updatePixelMetric();
		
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
		if (element instanceof LayoutElement) {
			this.layoutTree = (LayoutElement) element;
			if (debug) 
				log(1, 0, 
						"StrLayout.init() - treeLayout_  ="+layoutTree);
		} else {
			if (debug) 
				log(1, 0, 
						"StrLayout.init() - element="+element+
						" is not an instance of layout");
			throw(new Exception(""));
		}
	}

	/**
	* Provides a textual representation of this object.
	* @return the string representation of this object.
	*/    
	public String toString() {
		return ("<layout>" + super.toString() + "</layout>");
	};

}
