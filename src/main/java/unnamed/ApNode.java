/*
 * Holds a TransformNode reference, set either from a NodeField2 through applyInfo or directly by
 * setNode, and returned by getNode2. copyFrom does nothing.
 */
package unnamed;

public final class ApNode extends DefUseNode {

	private TransformNode ap;

	public ApNode(AbstractElement rh, int i, int in, int out, String tag) {
		super(rh, i, in, out, tag);
	}

	public void loadFrom(Field value) {
		ap = (TransformNode) applyInfo((NodeField2) value);
	}

	public AbstractElement getNode2() { return ap; }

	public void copyFrom(ChangeListener2 in) {}

	public void setNode(AbstractElement rh) {
		ap = (TransformNode) rh;
	}

}
