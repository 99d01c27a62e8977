/*
 * Field that refers to one node, stored as a DataBinding. loadFrom resolves a BifsNode through
 * applyInfo and casts the result, and a null value leaves the current node unchanged.
 */
package unnamed;

public final class NodeRefField extends DefUseNode
{
	private DataBinding node;

	public NodeRefField(AbstractElement element, int qualifier, int flags, int mask, String name)
	{
		super(element, qualifier, flags, mask, name);
	}

	public void loadFrom(Field value)
	{
		if (value != null)
		{
			node = (DataBinding)applyInfo((BifsNode)value);
		}
	}

	public void copyFrom(RouteSource source)
	{
	}

	public AbstractElement getElement() { return node; }

	/**
	 * A node that is not a DataBinding throws ClassCastException here.
	 */
	public void setNode(AbstractElement node) { this.node = (DataBinding)node; }
}
