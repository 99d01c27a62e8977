/*
 * loadFrom passes the value through applyInfo before storing it, while setNode stores the node as
 * given; both casts throw ClassCastException for other node types, and getElement returns whatever
 * is stored.
 */
package unnamed;

/** Runtime SFNode field of a Material2D that holds its LineProperties node. */
public final class LinePropertiesField extends DefUseNode {
	public LineStyleNode lineStyle;

	public LinePropertiesField(AbstractElement owner, int kind, int inIx, int outIx, String name) {
		super(owner, kind, inIx, outIx, name);
	}

	public void loadFrom(Field value) {
		lineStyle = (LineStyleNode) applyInfo((BifsNode) value);
	}

	public AbstractElement getElement() {
		return lineStyle;
	}

	public void copyFrom(RouteSource src) {
	}

	public void setNode(AbstractElement node) {
		lineStyle = (LineStyleNode) node;
	}
}
