/*
 * A route-source reference to a SoundSource, set by the constructor, by setNode or by loadFrom.
 * loadFrom casts whatever applyInfo returns, and copyFrom does nothing.
 */
package unnamed;

public final class NodeRef extends DefUseNode implements NodeHolder {
	
	public SoundSource node;

	public NodeRef(FieldBase a, SoundSource node) {
		super(a);
		this.node = node;
	}

	public NodeRef(AbstractElement p, int a, int b, int c, String d) {
		super(p, a, b, c, d);	
	}

	public void loadFrom(Field node) {
		this.node = (SoundSource)applyInfo((BifsNode)node);
	}
	
	public SoundSource getNode() { return node; }
	public AbstractElement getElement() { return (AbstractElement)node; }
	public void copyFrom(RouteSource n) { }
	public void setNode(AbstractElement node) { this.node = (SoundSource)node; }
}
