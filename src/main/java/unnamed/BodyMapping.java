package unnamed;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class BodyMapping extends ConverterMapping {

	private static boolean debug = false;
	private NamedElementIdResolver  bodyTree = null;
	 
	/* caches locale-specific error message */
   private ResourceBundle resources = ResourceBundle.getBundle (
									   "alrofen.resources.AlroFenRes",
									   Locale.getDefault());
   
   /**
    * Constructs a duration meta descriptor from a valid body.  
    * If the body's duration
    * is not resolved the duration is set to 0.  
    * 
    * @return <code>true</code> if the conversion is deemed successful,
    * <code>false</code> otherwise.
    */
	public boolean buildDurationMeta() {
		NamedElementIdResolver tree = bodyTree;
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
		
		if (debug) 
			MedMediaElement.logLifeCycles(super.element, "StrBody.doTimingMapping()", debug);

	    SceneNode metaDuration = ((ElementNode)tree).resourceLoader.
	    	createElement("meta");	    
	    DomNode top = root.getHeader();

	    top.appendChild(metaDuration);

		metaDuration.setAttribute("name", "duration");
		String bodyDuration = "0.0";
		
	    TimingAttribute duration = determineDuration();	    
		switch (duration.kind) {
	        case 1 : 
	        	double resolvedDur; 
	        	if (duration.offset > 0.0)
	        	    resolvedDur = duration.offset / 1000.0;
	        	else 
	        	    resolvedDur = 0.0;
				bodyDuration = String.valueOf(resolvedDur);
				break;	      					
			default:
	    }
		metaDuration.setAttribute("content", bodyDuration);	
	    return true;
	}
	
	/**
	 * Determines the duration of the body.
	 *
	 * @return the <code>TimingAttribute</code> representing the duration 
	 * of the body.
	 */
	private TimingAttribute determineDuration() {
		if (debug) 
			log(1, 0, 
					"StrBody.determineDuration() - entered");

		TimingAttribute duration = new TimingAttribute(9);
		TimeGraphManager defsIndex =  super.element.
						eventDispatcher.timeScheduler;
		Vector segmentEntries = defsIndex.getLifeCycles( super.element.uniqueKey);
		
		if (debug) 
			MedMediaElement.logLifeCycles(
				super.element, "StrBody.determineDuration()", debug);
		
		for (Enumeration segmentList = segmentEntries.elements(); 
			 segmentList.hasMoreElements();) {
			SegmentBuilder entry = (SegmentBuilder) segmentList.nextElement();
			if (entry.segments.size() > 0) {
				// multiple segments per element
				for (Enumeration liveEntries = entry.segments.elements(); 
					 liveEntries.hasMoreElements();) {
					TimingNode2 node = ((TimingNode2)liveEntries.nextElement());
					// the active end: a fill held by the document root (defs entries) is no part of it
					duration = node.getEndTime();
					if (duration == null || duration.kind == 9) {
						if (debug) 
							log(1, 0, 
									"StrBody.determineDuration() - exiting duration=indefinite");
						return new TimingAttribute(9);
					}
				}
			} else {
				// no segments: use the begin of the resolver
				TimingResolver resolver = defsIndex.getActiveInterval
									(super.element.uniqueKey);
				
				if (resolver == null) {
					if (debug) 
						log(1, 0, 
								"StrBody.determineDuration() - exiting duration=indefinite");
					return new TimingAttribute(9);
				}
				
				duration = resolver.begin;
				if (duration == null || duration.kind == 9) {
					if (debug) 
						log(1, 0, 
								"StrBody.determineDuration() - exiting duration=indefinite");
					return new TimingAttribute(9);
				}
			}
		}
		
		if (debug) 
			log(1, 0, 
					"StrBody.determineDuration() - exiting duration="+duration.toString());
		
		return duration;
	}
	
	/**
	 * Builds the output MPEG-4 streams from this XMTO element and its 
	 * XMT-O input serialization as required.
	 * 
	 */
	public void reset() {
		if (debug) 
			log(1, 0, 
					"StrBody.doMapping() - entered convertElement="+super.element);

		boolean success = buildDurationMeta();
		
		if (debug) 
			log(1, 0, 
					"StrBody.doMapping() - exiting success="+success);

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
		if (element instanceof NamedElementIdResolver) {
			this.bodyTree = (NamedElementIdResolver) element;
			if (debug) 
				log(1, 0, "StrBody.init() - treeBody_="+bodyTree);
		} else {
			if (debug) 
				log(1, 0, 
						"StrBody.init() - element="+element+
						" is not an instance of body");
			throw(new Exception(""));
		}
	}

	/**
	* Provides a textual representation of this object.
	* @return the string representation of this object.
	*/    
	public String toString() {
		return ("<body>" + super.toString() + "</body>");
	}
}
