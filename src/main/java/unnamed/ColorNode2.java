package unnamed;

/** Runtime SFNode field of a Material2D that holds its LineProperties node. */
public final class ColorNode2 extends DefUseNode {
	public LineStyleNode lineStyle;

	public ColorNode2(AbstractElement owner, int kind, int inIx, int outIx, String name) {
		super(owner, kind, inIx, outIx, name);
	}

	public void loadFrom(Field value) {
		lineStyle = (LineStyleNode) applyInfo((NodeField2) value);
	}

	public AbstractElement getNode2() {
		return lineStyle;
	}

	public void copyFrom(ChangeListener2 src) {
	}

	public void setNode(AbstractElement node) {
		lineStyle = (LineStyleNode) node;
	}
}
