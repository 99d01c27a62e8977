/*
 * Builds a BifsNode with seven shared static defaults; the last three slots are null.
 */
package unnamed;

public class NodeTemplate4 extends BifsNode {
	private static final Field[] templates = new Field[] {new SFBoolField(false),
		new SFFloat(1.0f),
		new DoubleField(0.0),
		new DoubleField(0.0),
		null,
		null,
		null};

	public NodeTemplate4() {
		super(1, templates);
	}
}
