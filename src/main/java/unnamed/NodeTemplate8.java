/*
 * Builds a LinkedNode with eight shared static defaults; only indexes 3, 4 and 6 are non-null.
 */
package unnamed;

public class NodeTemplate8 extends LinkedNode {
	private static final Field[] templates = new Field[] {null, null, null, new SFString(""), new SFString(""), null, new IntField(1), null};	

	public NodeTemplate8() {
		super(6, templates, 2);
	}
}
