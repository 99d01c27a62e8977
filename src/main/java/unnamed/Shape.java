/*
 * Shape node with appearance at field index 0 and geometry at index 1. Any field action asks the
 * listener to rebuild this node, and event traversal visits the node itself, then appearance, then
 * geometry.
 */
package unnamed;

/** Runtime Shape node: an appearance and a geometry, drawn by the renderer that it reports to. */
public final class Shape extends LinkedElement implements Bindable, FieldHolder {
	public final SingleNodeField appearance = new SingleNodeField(this, 0, 0, 0, "appearance");
	public final ObjectNode geometry = new ObjectNode(this, 1, 1, 1, "geometry");

	public boolean onAction(int id, RuntimeField field) {
		// With no listener attached, the change is accepted without a rebuild.
		if (this.listener != null) {
			this.listener.rebuildChild(this);
		}
		return true;
	}

	public int getTypeCode() {
		return 81;
	}

	public void handleEvent(EventSink sink, int mask, int paths, int flags, Transforms.Transform transform,
			boolean enabled, ElementListener listener, long time, EntryList owner) {
		super.handleEvent(sink, mask, paths, flags, transform, enabled, listener, time, owner);
		// The sink gets this shape itself only when bit 0x4 of the mask is set.
		if ((mask & 0x4) != 0) {
			sink.handleEvent(this, 4, flags, transform, enabled, owner);
		}
		this.appearance.traverse(sink, mask, paths, flags, transform, enabled, listener, time, owner);
		this.geometry.traverse(sink, mask, paths, flags, transform, enabled, listener, time, owner);
	}
}
