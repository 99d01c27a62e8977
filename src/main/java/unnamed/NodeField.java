/*
 * Holds one node reference, cast to aty whether it comes from parsed data through applyInfo or
 * from setNode. copyFrom leaves the reference unchanged.
 */
package unnamed;

// deferred-use node field
public final class NodeField extends DefUseNode {
    public aty node;

    public NodeField(AbstractElement owner, int type, int index, int id, String name) {
	super(owner, type, index, id, name);
    }

    public void loadFrom(Field f) {
	node = (aty) applyInfo((BifsNode) f);	
    }

    public AbstractElement getElement() {
	return node;
    }

    public void copyFrom(RouteSource f) {
    }

    public void setNode(AbstractElement n) {
	node = (aty) n;
    }
}
