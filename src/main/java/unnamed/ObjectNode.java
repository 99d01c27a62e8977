/*
 * Holds a FilterEffect target, set either from a ReadBuffer through applyInfo or directly by
 * setNode, and returned by getNode2. copyFrom does nothing.
 */
package unnamed;

public final class ObjectNode extends DefUseNode {

	public FilterEffect target;

	public ObjectNode(ResourceHandle rh, int i, int in, int out, String tag) {
		super(rh, i, in, out, tag);
	}

	public void loadFrom(ContentSource value) {
		target = (FilterEffect) applyInfo((ReadBuffer) value);
	}

	public ResourceHandle getNode2() { return target; }

	public void copyFrom(SegmentSource in) {}

	public void setNode(ResourceHandle rh) {
		target = (FilterEffect) rh;
	}

}
