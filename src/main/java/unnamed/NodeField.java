package unnamed;

// deferred-use node field
public final class NodeField extends DefUseNode {
    public aty node;

    public NodeField(AbstractElement owner, int type, int index, int id, String name) {
	super(owner, type, index, id, name);
    }

    public void loadFrom(Field f) {
	node = (aty) applyInfo((NodeField2) f);	
    }

    public AbstractElement getNode2() {
	return node;
    }

    public void copyFrom(ChangeListener2 f) {
    }

    public void setNode(AbstractElement n) {
	node = (aty) n;
    }
}
