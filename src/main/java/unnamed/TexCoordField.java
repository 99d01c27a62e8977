/*
 * Node field whose value is a PointHolder: loadFrom passes the BifsNode through applyInfo and
 * casts the result, setNode casts the given element, and getElement returns whichever was set
 * last.
 */
package unnamed;

/** Runtime SFNode field that holds a TextureCoordinate node. */
public final class TexCoordField extends DefUseNode {
	public PointHolder texCoord;

	public TexCoordField(AbstractElement owner, int kind, int inIx, int outIx, String name) {
		super(owner, kind, inIx, outIx, name);
	}

	public void loadFrom(Field value) {
		texCoord = (PointHolder) applyInfo((BifsNode) value);
	}

	public AbstractElement getElement() {
		return texCoord;
	}

	public void copyFrom(RouteSource src) {
	}

	public void setNode(AbstractElement node) {
		texCoord = (PointHolder) node;
	}
}
