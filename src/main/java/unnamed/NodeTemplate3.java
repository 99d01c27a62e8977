package unnamed;

public class NodeTemplate3 extends LinkedNode {
	private static final ContentSource[] templates = new ContentSource[] {null,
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
