/*
 * Builds a LinkedNode with a shared static table of ten defaults, where a null slot has no default
 * value.
 */
package unnamed;

public class NodeTemplate5 extends LinkedNode {
	private static final Field[] templates = new Field[] {	new SFBoolField(false),
		new SFFloat(1f),
		new DoubleField(0d),
		new DoubleField(0d),
		null,
		new IntField(1),
		null,
		new SFFloat(0f),
		null,
		null};

	public NodeTemplate5() {
		super(3, templates, 4);
	}
}
