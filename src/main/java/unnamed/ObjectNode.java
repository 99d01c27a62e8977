/*
 * Holds a FilterEffect target, set either from a NodeField2 through applyInfo or directly by
 * setNode, and returned by getNode2. copyFrom does nothing.
 */
package unnamed;

public final class ObjectNode extends DefUseNode {

	public FilterEffect target;

	public ObjectNode(AbstractElement rh, int i, int in, int out, String tag) {
		super(rh, i, in, out, tag);
	}

	public void loadFrom(Field value) {
		target = (FilterEffect) applyInfo((NodeField2) value);
	}

	public AbstractElement getNode2() { return target; }

	public void copyFrom(ChangeListener2 in) {}

	public void setNode(AbstractElement rh) {
		target = (FilterEffect) rh;
	}

}
