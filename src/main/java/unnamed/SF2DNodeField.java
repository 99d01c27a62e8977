/*
 * Node-valued field holding one child element: loadFrom sets it from applyInfo on the decoded
 * node, setNode sets it directly, and copyFrom leaves it unchanged, so routes carry nothing into
 * it.
 */
package unnamed;

public final class SF2DNodeField extends DefUseNode {
	private Bindable child;

	public SF2DNodeField(FieldBase parent) {
		super(parent);
	}

	public SF2DNodeField(AbstractElement owner, int exposedSlot, int inSlot,
			int outSlot, String name) {
		super(owner, exposedSlot, inSlot, outSlot, name);
	}

	public void loadFrom(Field inNode) {
		child = (Bindable) applyInfo((BifsNode) inNode);
	}

	public void copyFrom(RouteSource stream) {
	}

	public AbstractElement getElement() {
		return (AbstractElement) child;
	}

	public void setNode(AbstractElement e) {
		child = (Bindable) e;
	}

}
