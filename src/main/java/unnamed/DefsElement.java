package unnamed;

import java.util.Vector;

/**
 * A general DEFS element. 
 */
public abstract class DefsElement extends ScaledElement implements DefsAware {

	static private boolean debugEnabled = false;
	private String defsId = null;
    private boolean checked = false;
    private boolean hasDefsAncestor = false;
	private boolean parentIsDefs = false;

	/**
	 * Return a defs id for referencing a DEFS CDATA section. We create of it does not exist.
	 * @return The id of the DEFS section
	 */
	public String getDefsId() {

		if (defsId !=null) return defsId;
		boolean defsObj = isDefsObject();
		if ( !defsObj) {
			if ( debugEnabled) reportError(
				1,
				0,
				"XmediaChildrenDefsElement.getXmtaDefsId() - is being called on a none defs object",
				xmlElement);
			return "";
		}
		if (isParentDefs()) {
			if (defsId ==null) {
				defsId = IdManager.nextIdOfType(40);
				String elementId = id;
				if ( ( elementId != null) && !elementId.equals("") )
					defsId = new StringBuffer().append(defsId).append("_").append(elementId).toString();
			}
			return defsId;
		} else {
			// find the nearest timing ancestor
			ElementTree parent = this.parent;
			while ((parent != null) && !(parent instanceof TimingElement)){
				parent = parent.parent;
			}

			if (parent == null) {
				if (defsId == null) {
					defsId = IdManager.nextIdOfType(40);
					String elementId = id;
					if ((elementId != null) && !elementId.equals(""))
						defsId = new StringBuffer().append(defsId).append("_").
							append(elementId).toString();
				}
				return defsId;
			}
			TimeGraphManager manager = ((ElementNode)this).eventDispatcher.timeScheduler;
			if (manager == null) return "";
			Vector lifeCycles = manager.getLifeCycles(((ElementNode)parent).uniqueKey);
			if (lifeCycles == null) return "";
			Vector segments = ((SegmentBuilder)(lifeCycles.firstElement())).segments;
			if (segments == null) return "";
			Vector elasIds = ((TimingNode2)(segments.firstElement())).elasIds;
			if (elasIds == null) return "";
			
			defsId = getId( (ElasId)(elasIds.firstElement()) );
			return defsId;
		}
	}
	
	public abstract String getId(ElasId elasId);

	public boolean isParentDefs() {
		if (!checked ) checkDefsAncestry();
		return parentIsDefs;
	}
	
	/** 
	 * Is any ancestor of this element a text element?
	 * 
	 * @return The value.
	 */
	public boolean isDefsObject() {
		if (!checked ) checkDefsAncestry();
		return hasDefsAncestor;
	}

	/**
	 * Calculates if the class instance is an object under a Text node.
	 */
	public void checkDefsAncestry() {
		if (checked) return;
		checked = true;
		hasDefsAncestor = false;
		parentIsDefs = false;
		ElementTree parent = this.parent;
		if ( (parent != null) && parent instanceof TextElement) {
			hasDefsAncestor = true;
			parentIsDefs = true;
			return;
		}
		while(parent != null) {
			if (parent instanceof TextElement) {
				hasDefsAncestor = true;
				return;
			}
			parent = parent.parent;
		}
	}
	
}
