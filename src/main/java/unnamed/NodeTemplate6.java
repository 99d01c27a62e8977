/*
 * Builds a BifsNode with eight shared static defaults, starting with an SFString; the last three
 * slots are null.
 */
package unnamed;

public class NodeTemplate6 extends BifsNode {
	private static final Field[] templates = new Field[] {new SFString(""),
		new SFBoolField(false),
		new SFFloat(1),
		new DoubleField(0),
		new DoubleField(0),
		null,
		null,
		null};

	public NodeTemplate6() {
		super(4, templates);
	}
}
