/*
 * Holds one element, which loadFrom decodes from a record through applyInfo or setNode assigns
 * directly, and returns it from getElement.
 */
package unnamed;

public final class SwitchNode extends DefUseNode {
	private AbstractElement choice;

	public SwitchNode(AbstractElement owner, int exposedSlot, int inSlot,
			int outSlot, String name) {
		super(owner, exposedSlot, inSlot, outSlot, name);
	}

	public void loadFrom(Field inNode) {
		choice = applyInfo((BifsNode) inNode);
	}

	public void copyFrom(RouteSource stream) {
	}

	public AbstractElement getElement() {
		return choice;
	}

	public void setNode(AbstractElement e) {
		choice = e;
	}
}
