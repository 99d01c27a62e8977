package unnamed;

public final class GroupNode2 extends DefUseNode {
	private Bindable child;

	public GroupNode2(FieldBase parent) {
		super(parent);
	}

	public GroupNode2(AbstractElement owner, int exposedSlot, int inSlot,
			int outSlot, String name) {
		super(owner, exposedSlot, inSlot, outSlot, name);
	}

	public void loadFrom(Field inNode) {
		child = (Bindable) applyInfo((NodeField2) inNode);
	}

	public void copyFrom(ChangeListener2 stream) {
	}

	public AbstractElement getNode2() {
		return (AbstractElement) child;
	}

	public void setNode(AbstractElement e) {
		child = (Bindable) e;
	}

}
