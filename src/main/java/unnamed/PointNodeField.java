/*
 * Holds one PointNode reference, set from parsed data through applyInfo or directly by setNode; a
 * node of another type fails the cast there. copyFrom leaves the reference unchanged.
 */
package unnamed;

// deferred-use pointnode field
public final class PointNodeField extends DefUseNode {
    public PointNode node;

    public PointNodeField(AbstractElement owner, int type, int index, int id, String name) {
	super(owner, type, index, id, name);
    }

    public void loadFrom(Field f) {
	node = (PointNode) applyInfo((BifsNode) f);
    }

    public AbstractElement getElement() {
	return node;
    }

    public void copyFrom(RouteSource f) {
    }

    public void setNode(AbstractElement n) {
	node = (PointNode) n;
    }
}
