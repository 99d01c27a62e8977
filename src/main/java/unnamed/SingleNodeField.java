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
			node = applyInfo((NodeField2)value);
		}
	}

	public void copyFrom(ChangeListener2 source)
	{
	}

	public AbstractElement getNode2() { return node; }

	public void setNode(AbstractElement node) { this.node = node; }
}
