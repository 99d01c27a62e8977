package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 *  InternalElement
 *  This class supports elements placed as children in a DEFS section
 *  and manages the ids it creates per key.
 */
public abstract class InternalElement extends ExternalBase
	implements DefsAware, DefsIdProvider {

	static private boolean  debugEnabled = false;
	/** table to hold created ids */
	private Hashtable ids = new Hashtable(89);
	/** the value of the transIn attribute set in element start tag */
	private String transIn = null;
	/** the value of the transOut attribute set in element start tag */
	private String transOut = null;
	/** has the ancestry been checked for text elements? */
	private boolean defsChecked = false;
	private boolean defsRoot = false; // is this element a defs object ? It is the case if any of his ancestors is a text node
	private boolean defsAncestor = false; // True if the parent is a text node.
	
	public Point2[] getBounds(boolean debug) {
        Point2[] bounds = getDefaultBounds();
        if ( ( bounds[0].x !=  -1.0 ) && ( bounds[0].y !=  -1.0 )) {
            if ( debug) adjustBounds(bounds, false);
            Point2 tmp = getExplicitBounds();
            if (tmp !=null) { // we need the intersection
                Point2[] print = new Point2[2];
                print[0] = tmp;
                print[1] = new Point2(0.0,0.0);
                bounds = Point2.intersectBoxes(bounds, print);
            }
			return bounds;
        } else {
			return bounds;
		}
	}
		
	public Point2[] getDefaultBounds() {
		Point2[] box = new Point2[2];
		box[0] = new Point2(-1.0, -1.0);
		box[1] = new Point2(0.0,0.0);
		Point2 expl = getExplicitBounds();
		if ( expl != null) {
			box[0] = expl;
        }
		return box;
	}
	
	/** the width of the outline that the material child gives, 0 without one */
	public double getBorderWidth() {
		for (java.util.Enumeration e = getChildren().elements(); e.hasMoreElements(); ) {
			Object child = e.nextElement();
			if (child instanceof MaterialNode2) {
				for (java.util.Enumeration f = ((ElementTree) child).getChildren().elements(); f.hasMoreElements(); ) {
					Object line = f.nextElement();
					if (line instanceof LineStyle)
						return ((LineStyle) line).getScale();
				}
			}
		}
		return 0.0;
	}

	public String getIdFor(ElasId elasId) {
		String id = (String) ids.get(elasId);
		if ( id == null) {
			id = IdManager.nextIdOfType(39);
			if ( ( ( (ElementNode)this).id != null) && !( (ElementNode)this).id.equals("") )
				id = new StringBuffer().append(id).append("_").append(( (ElementNode)this).id).toString();
			ids.put(elasId,id);
		}
		return id;
	}
		
	public String getDefsId() {
		boolean defsObj = isDefsObject();
		if ( !defsObj) {
			if ( debugEnabled) reportError(1, 0, "InternalElement.getXmtaDefsId() - is being called on a none defs object", xmlElement);
			return "";
		}
		TimeGraphManager manager = ((ElementNode)this).eventDispatcher.timeScheduler;
		if (manager == null) return "";
		Vector lifeCycles = manager.getLifeCycles(((ElementNode)this).uniqueKey);
		if (lifeCycles == null) return "";
		Vector segments = ((SegmentBuilder)(lifeCycles.firstElement())).segments;
		if (segments == null) return "";
		Vector elasIds = ((TimingNode2)(segments.firstElement())).elasIds;
		if (elasIds == null) return "";
		// the OrderedGroup that holds the media of the first key: a use places it with OrderedGroup USE
		return getEventGroupId( (ElasId)(elasIds.firstElement()) );
	}

	public String getTransIn() {
		return transIn;
	}
	
	public String getTransOut() {
		return transOut;
	}

	public boolean setAttribute (String name, String value){
		boolean result = false;
		result = super.setAttribute(name, value);

		if ("transIn".equals(name)){
			transIn = value;
			return true;
		} else if ("transOut".equals(name)) {
			transOut = value;
			return true;
		}
		return result;
	}

	/**
	 * Determines whether the parent or any other ancestor is a text element.
	 */
	public void checkDefs() {
		if (defsChecked) return;
		defsChecked = true;
		defsRoot = false;
		defsAncestor = false;
		ElementTree parent = this.parent;
		if ( (parent != null) && parent instanceof TextElement) {
			defsRoot = true;
			defsAncestor = true;
			return;
		}
		while(parent != null) {
			if (parent instanceof TextElement) {
				defsRoot = true;
				return;
			}
			parent = parent.parent;
		}
	}
	
	/**
	 * Is any ancestor of this element a text element?
	 * 
	 * @return defsRoot The value.
	 */
	public boolean isDefsObject() {
		if (!defsChecked ) checkDefs();
		return defsRoot;
	}
}
