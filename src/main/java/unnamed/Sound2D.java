/*
 * Sound2D node with four fields, where intensity defaults to 1.0 and spatialize to true. Field
 * actions need no follow-up, and event traversal visits the node, then only the source field.
 */
package unnamed;

/** Runtime Sound2D node: places the sound of its source node in the 2D scene. */
public final class Sound2D extends LinkedElement implements Bindable, FieldHolder {
	public final SFFloatNode intensity = new SFFloatNode(this, 0, 0, 0, "intensity", 1.0f);
	public final SFVec2fField location = new SFVec2fField(this, 1, 1, 1, "location");
	public final NodeRef source = new NodeRef(this, 2, 2, 2, "source");
	/**
	 * spatialize carries -1 in the two positions where the other fields repeat their own index.
	 */
	public final BooleanField spatialize = new BooleanField(this, 3, -1, -1, "spatialize", true);

	public boolean onAction(int id, RuntimeField field) {
		return true;
	}

	public int getTypeCode() {
		return 83;
	}

	public void handleEvent(EventSink sink, int mask, int paths, int flags, Transforms.Transform transform,
			boolean enabled, ElementListener listener, long time, EntryList owner) {
		super.handleEvent(sink, mask, paths, flags, transform, enabled, listener, time, owner);
		// Bit 0x8 of the mask, not Shape's 0x4, decides whether the sink sees this node.
		if ((mask & 0x8) != 0) {
			sink.handleEvent(this, 8, flags, transform, enabled, owner);
		}
		this.source.traverse(sink, mask, paths, flags, transform, enabled, listener, time, owner);
	}
}
