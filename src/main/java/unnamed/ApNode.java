/*
 * Holds a TransformNode reference, set either from a BifsNode through applyInfo or directly by
 * setNode, and returned by getElement. copyFrom does nothing.
 */
package unnamed;

public final class ApNode extends DefUseNode {

	private TransformNode ap;

	public ApNode(AbstractElement rh, int i, int in, int out, String tag) {
		super(rh, i, in, out, tag);
	}

	public void loadFrom(Field value) {
		ap = (TransformNode) applyInfo((BifsNode) value);
	}

	public AbstractElement getElement() { return ap; }

	public void copyFrom(RouteSource in) {}

	public void setNode(AbstractElement rh) {
		ap = (TransformNode) rh;
	}

}
