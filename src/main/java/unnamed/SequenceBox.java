/*
 * Type-2 scene node with three slots; one child goes into slot 1 with code 25, while two children
 * fill slots 0 and 1 with codes 20 and 25.
 */
package unnamed;

public class SequenceBox extends BifsNode {
	private static final Field[] defaults = { null, null, null };

	public SequenceBox() {
		super(2, defaults);
	}

	public SequenceBox(BifsNode node) {
		super(2, defaults);

		this.fields[1] = node;
		if (node != null)
			node.setParent(this, 25);
	}

	public SequenceBox(BifsNode child1, BifsNode child2) {
		super(2, defaults);
		this.fields[0] = child1;
		this.fields[1] = child2;
		if (child1 != null)
			child1.setParent(this, 20);
		if (child2 != null)
			child2.setParent(this, 25);
	}
}
