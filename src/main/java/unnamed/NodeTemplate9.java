/*
 * Builds a LinkedNode with seven shared static defaults; only indexes 3 and 5 are non-null.
 */
package unnamed;

public class NodeTemplate9 extends LinkedNode {
	private static final Field[] templates = new Field[] {null, null, null, new IntField(1), null, new IntField(1), null};

	public NodeTemplate9() {
		super(7, templates, 2);
	}
}
