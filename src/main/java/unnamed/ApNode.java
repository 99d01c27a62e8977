/*
 * Holds a TransformNode reference, set either from a ReadBuffer through applyInfo or directly by
 * setNode, and returned by getNode2. copyFrom does nothing.
 */
package unnamed;

public final class ApNode extends DefUseNode {

	private TransformNode ap;

	public ApNode(ResourceHandle rh, int i, int in, int out, String tag) {
		super(rh, i, in, out, tag);
	}

	public void loadFrom(ContentSource value) {
		ap = (TransformNode) applyInfo((ReadBuffer) value);
	}

	public ResourceHandle getNode2() { return ap; }

	public void copyFrom(SegmentSource in) {}

	public void setNode(ResourceHandle rh) {
		ap = (TransformNode) rh;
	}

}
