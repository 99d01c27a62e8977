/*
 * Holds a FilterEffect target, set either from a BifsNode through applyInfo or directly by
 * setNode, and returned by getElement. copyFrom does nothing.
 */
package unnamed;

public final class ObjectNode extends DefUseNode {

	public FilterEffect target;

	public ObjectNode(AbstractElement rh, int i, int in, int out, String tag) {
		super(rh, i, in, out, tag);
	}

	public void loadFrom(Field value) {
		target = (FilterEffect) applyInfo((BifsNode) value);
	}

	public AbstractElement getElement() { return target; }

	public void copyFrom(RouteSource in) {}

	public void setNode(AbstractElement rh) {
		target = (FilterEffect) rh;
	}

}
