/*
 * Type-82 scene node; the child constructor fills slot 2 and links the child back with code 3.
 */
package unnamed;

public class ClipBox extends BifsNode {
	private static final Field[] defaults = { new SFFloat(1.0F), new Vec2Field(0.0F, 0.0F), null, new SFBoolField(true) };

	public ClipBox() {
		super(82, defaults);
	}

	public ClipBox(BifsNode node) {
		super(82, defaults);
		this.fields[2] = node;
		if (node != null)
			node.setParent(this, 3);
	}
}
