package unnamed;

/** Runtime SFNode item of a TemporalGroup's children: holds a temporal node. */
public final class ChildEntry extends DefUseNode {
	private Behaviour node;

	public ChildEntry(FieldBase owner) {
		super(owner);
	}

	public void loadFrom(Field value) {
		node = (Behaviour) applyInfo((NodeField2) value);
	}

	public Behaviour getNode() {
		return node;
	}

	public AbstractElement getNode2() {
		return (AbstractElement) node;
	}

	public void copyFrom(ChangeListener2 src) {
	}

	public void setNode(AbstractElement n) {
		node = (Behaviour) n;
	}
}
