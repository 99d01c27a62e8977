package unnamed;

public final class NodeRef extends DefUseNode implements NodeHolder {
	
	public SceneNode node;

	public NodeRef(FieldBase a, SceneNode node) {
		super(a);
		this.node = node;
	}

	public NodeRef(AbstractElement p, int a, int b, int c, String d) {
		super(p, a, b, c, d);	
	}

	public void loadFrom(Field node) {
		this.node = (SceneNode)applyInfo((NodeField2)node);
	}
	
	public SceneNode getNode() { return node; }
	public AbstractElement getNode2() { return (AbstractElement)node; }
	public void copyFrom(ChangeListener2 n) { }
	public void setNode(AbstractElement node) { this.node = (SceneNode)node; }
}
