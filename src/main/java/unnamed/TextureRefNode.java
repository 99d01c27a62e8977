package unnamed;

/** Runtime SFNode field of an Appearance that holds its texture node. */
public final class TextureRefNode extends DefUseNode {
	public AbstractElement texture;

	public TextureRefNode(AbstractElement owner, int kind, int inIx, int outIx, String name) {
		super(owner, kind, inIx, outIx, name);
	}

	public void loadFrom(Field value) {
		texture = applyInfo((BifsNode) value);
	}

	public AbstractElement getElement() {
		return texture;
	}

	public void copyFrom(RouteSource src) {
	}

	public void setNode(AbstractElement node) {
		texture = node;
	}
}
