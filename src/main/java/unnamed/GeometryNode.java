package unnamed;

/** Runtime SFNode field of an Appearance that holds its material node. */
public final class GeometryNode extends DefUseNode {
	public PrimitiveBase primitive;

	public GeometryNode(AbstractElement owner, int kind, int inIx, int outIx, String name) {
		super(owner, kind, inIx, outIx, name);
	}

	public void loadFrom(Field value) {
		primitive = (PrimitiveBase) applyInfo((NodeField2) value);
	}

	public AbstractElement getNode2() {
		return primitive;
	}

	public void copyFrom(ChangeListener2 src) {
	}

	public void setNode(AbstractElement node) {
		primitive = (PrimitiveBase) node;
	}
}
