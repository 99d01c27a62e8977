/*
 * Builds a LinkedNode with six shared static defaults; only indexes 3 and 4 are non-null.
 */
package unnamed;

public class NodeTemplate7 extends LinkedNode {
	private static final Field[] templates = new Field[] {null, null, null, new DoubleField(0.0), new IntField(1), null};

	public NodeTemplate7() {
		super(5, templates, 2);
	}
}
