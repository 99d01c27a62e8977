package unnamed;

public final class SwitchNode extends DefUseNode {
	private ChoiceNode choice;

	public SwitchNode(AbstractElement owner, int exposedSlot, int inSlot,
			int outSlot, String name) {
		super(owner, exposedSlot, inSlot, outSlot, name);
	}

	public void loadFrom(Field inNode) {
		choice = (ChoiceNode) applyInfo((NodeField2) inNode);
	}

	public void copyFrom(SegmentSource stream) {
	}

	public AbstractElement getNode2() {
		return (AbstractElement) choice;
	}

	public void setNode(AbstractElement e) {
		choice = (ChoiceNode) e;
	}
}
