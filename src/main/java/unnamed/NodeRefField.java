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
			node = (DataBinding)applyInfo((NodeField2)value);
		}
	}

	public void copyFrom(ChangeListener2 source)
	{
	}

	public AbstractElement getNode2() { return node; }

	public void setNode(AbstractElement node) { this.node = (DataBinding)node; }
}
