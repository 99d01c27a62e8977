package unnamed;

public final class ColorCoordBlock extends FilterEffect
{
	public final NodeField colorProp = new NodeField(this, 0, 0, 0, "color");
	public final PointNodeField coordProp = new PointNodeField(this, 1, 1, 1, "coord");

	@Override
	public boolean handleEvent(int callerIndex, BaseSegment caller) {
		if (super.parent != null)
			super.parent.markChanged();

		return true;
	}

	@Override
	public int getTypeCode() {
		return 72;
	}

	@Override
	public void handleEvent(EventSink root, int nodeId, int downDepth, int upDepth, Transforms.Transform transform, boolean filterParticipant, ElementListener listener, long staticAccessTime, EntryList upPathRoot) {
		super.handleEvent(root, nodeId, downDepth, upDepth, transform, filterParticipant, listener, staticAccessTime, upPathRoot);
		this.colorProp.handleEvent(root, nodeId, downDepth, upDepth, transform, filterParticipant, listener, staticAccessTime, upPathRoot);
		this.coordProp.handleEvent(root, nodeId, downDepth, upDepth, transform, filterParticipant, listener, staticAccessTime, upPathRoot);
	}
}
