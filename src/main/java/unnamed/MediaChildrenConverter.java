/*
 * Shared base for converters that produce a Shape for an element under defs. configure keeps the
 * element as a DefsElement and rejects other types; subclasses call it before their own check.
 * reset runs the timing step: when the element's parent is defs and a PositionSource, a par item
 * starting at time 0 is added to the element's start items. That item holds an Insert aimed at the
 * parent's id, and the subclass's buildShape goes inside it.
 */
package unnamed;

public abstract class MediaChildrenConverter extends MappingBase
{
	static private boolean debug = false;
    /**
     * Separate from each subclass's typed field; set only by this class's configure.
     */
    private DefsElement treeXmediaChild = null;

    abstract public SceneNode buildShape();
	
	abstract public SceneNode buildAppearance();
	
	public boolean addTimingNode()
	{
		DomDocument factory = ((ElementNode)treeXmediaChild).resourceLoader;
		ElementTree parentElement = ((ElementTree)treeXmediaChild).parent;
		SceneNode par = null;
		SceneNode insNode = null;
		
		// Both checks must pass, or nothing is added and false is returned.
		if(!treeXmediaChild.isParentDefs())
			return false;
		if(!(parentElement instanceof PositionSource))
			return false;
		
		// The parent's id, looked up with a null argument, becomes the Insert's atNode target.
		String value = ((PositionSource)parentElement).getElementId(null);
		par = factory.createElement("par");
		treeXmediaChild.addStartItem(par);
		par.setAttribute("begin", AttributeFormatter.formatTime(0L));
		insNode = factory.createElement("Insert");
		insNode.setAttribute("atNode", value);
		par.appendChild(insNode);
		insNode.appendChild(buildShape());
		return true;
	}
	
	public void reset()
	{
		boolean success = true;
		if(debug)
		{
			log(1, 0, "XchXmediaChildrenDefsElement.doMapping() " +
					  "- entered convertElement=" + super.element);

		}
		success = doTimingMapping();
		if(debug)
		{
			log(1, 0, "XchXmediaChildrenDefsElement.doMapping() " +
					  "- exiting success=" + success);

		}
	}
	
	private boolean doTimingMapping()
	{
		boolean success = true;
		if(debug)
		{
			log(1, 0, "XchXmediaChildrenDefsElement.doTimingMapping() - entered",
					  super.element.xmlElement);

		}
		
		if(treeXmediaChild.isParentDefs())
		{
			this.addTimingNode();
			success = true;
			if(debug)
			{
				log(1, 0, "XchXmediaChildrenDefsElement.doTimingMapping() - exiting " +
						  "success=" + success);

			}
			return success;
		}
		success = true;
		if(debug)
		{
			log(1, 0, "XchXmediaChildrenDefsElement.doTimingMapping() - exiting " +
					  "success=" + success);

		}
		return success;
	}
	
	public void configure(AlroFenConverter eventDispatcher, ElementNode element)
	throws Exception
	{
		super.configure(eventDispatcher, element);
		if(!(element instanceof DefsElement))
		{
			if(debug)
			{
				log(1, 0, "XchXmediaChildrenDefsElement.init() - element=" + element +
						  " is not an instance of XmediaChildrenDefsElement");

			}
			throw new Exception("");
		}
		else
		{
			treeXmediaChild = (DefsElement)element;
			if(debug)
			{
				log(1, 0, "XchXmediaChildrenDefsElement.init() - treeXmediaChild_=" +
						  treeXmediaChild);

			}
		}
	}
}
