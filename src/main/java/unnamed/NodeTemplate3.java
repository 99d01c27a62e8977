/*
 * Builds a LinkedNode from a shared static default table whose only non-null default is an
 * SFString at index 3.
 */
package unnamed;

public class NodeTemplate3 extends LinkedNode {
	private static final Field[] templates = new Field[] {null,
		null,
		null,
		new SFString(""),
		null,
		null,
		null};

	public NodeTemplate3() {
		super(0, templates, 2);
	}
}
