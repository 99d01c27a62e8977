/*
 * Field that holds one node. loadFrom resolves a BifsNode value through applyInfo and stores the
 * result, and a null value leaves the current node unchanged.
 */
package unnamed;

public final class SingleNodeField extends DefUseNode
{
	private AbstractElement node;

	public SingleNodeField(AbstractElement element, int qualifier, int flags, int mask, String name)
	{
		super(element, qualifier, flags, mask, name);
	}

	public void loadFrom(Field value)
	{
		if (value != null)
		{
			node = applyInfo((BifsNode)value);
		}
	}

	public void copyFrom(RouteSource source)
	{
	}

	public AbstractElement getElement() { return node; }

	public void setNode(AbstractElement node) { this.node = node; }
}
