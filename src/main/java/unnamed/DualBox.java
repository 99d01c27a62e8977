/*
 * Type-80 scene node with two child slots; the two-child constructor links its children back with
 * codes 2 and 18.
 */
package unnamed;

public class DualBox extends BifsNode {
	private static final Field[] defaults = { null, null };

	public DualBox() {
		super(80, defaults);
	}

	public DualBox(BifsNode child1, BifsNode child2) {
		super(80, defaults);
		this.fields[0] = child1;
		this.fields[1] = child2;
		if (child1 != null)
			child1.setParent(this, 2);
		if (child2 != null)
			child2.setParent(this, 18);
	}
}
