package unnamed;

/** Runtime SFNode item of a TemporalGroup's children: holds a temporal node. */
public final class ChildEntry extends DefUseNode {
	private Behaviour node;

	public ChildEntry(FieldBase owner) {
		super(owner);
	}

	public void loadFrom(Field value) {
		node = (Behaviour) applyInfo((BifsNode) value);
	}

	public Behaviour getNode() {
		return node;
	}

	public AbstractElement getElement() {
		return (AbstractElement) node;
	}

	public void copyFrom(RouteSource src) {
	}

	public void setNode(AbstractElement n) {
		node = (Behaviour) n;
	}
}
