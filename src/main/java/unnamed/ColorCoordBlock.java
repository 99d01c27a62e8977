/*
 * Node used as geometry by PointCloud, which reads its color field and its point-coordinate field.
 * A field action marks the listener's measurement dirty when a listener is set. Event handling
 * runs the superclass first, then the color field, then the coordinate field.
 */
package unnamed;

public final class ColorCoordBlock extends FilterEffect
{
	public final NodeField colorProp = new NodeField(this, 0, 0, 0, "color");
	public final PointNodeField coordProp = new PointNodeField(this, 1, 1, 1, "coord");

	@Override
	public boolean onAction(int callerIndex, RuntimeField caller) {
		if (super.listener != null)
			super.listener.markMeasureDirty();

		return true;
	}

	@Override
	public int getTypeCode() {
		return 72;
	}

	@Override
	public void handleEvent(EventSink root, int nodeId, int downDepth, int upDepth, Transforms.Transform transform, boolean filterParticipant, ElementListener listener, long staticAccessTime, EntryList upPathRoot) {
		super.handleEvent(root, nodeId, downDepth, upDepth, transform, filterParticipant, listener, staticAccessTime, upPathRoot);
		this.colorProp.traverse(root, nodeId, downDepth, upDepth, transform, filterParticipant, listener, staticAccessTime, upPathRoot);
		this.coordProp.traverse(root, nodeId, downDepth, upDepth, transform, filterParticipant, listener, staticAccessTime, upPathRoot);
	}
}
