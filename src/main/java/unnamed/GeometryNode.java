package unnamed;

/** Runtime SFNode field of an Appearance that holds its material node. */
public final class GeometryNode extends DefUseNode {
	public PrimitiveBase primitive;

	public GeometryNode(AbstractElement owner, int kind, int inIx, int outIx, String name) {
		super(owner, kind, inIx, outIx, name);
	}

	public void loadFrom(Field value) {
		primitive = (PrimitiveBase) applyInfo((BifsNode) value);
	}

	public AbstractElement getElement() {
		return primitive;
	}

	public void copyFrom(RouteSource src) {
	}

	public void setNode(AbstractElement node) {
		primitive = (PrimitiveBase) node;
	}
}
