package unnamed;

public class NodeTemplate6 extends ReadBuffer {
	private static final ContentSource[] templates = new ContentSource[] {new SFString(""),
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
