/*
 * Node with a point field, a fineness float defaulting to 0.5 and an integer list named type. A
 * field action marks the listener's measurement dirty when a listener is set. Event handling runs
 * the superclass and then only the point field, so fineness and type are not traversed.
 */
package unnamed;

public final class PointTool extends FilterEffect
{
	public final PointNodeField pointProp = new PointNodeField(this, 0, 0, 0, "point");
	public final SFFloatNode finenessProp = new SFFloatNode(this, 1, 1, 1, "fineness", 0.5f);
	public final MFInt32Field typeProp = new MFInt32Field(this, 2, 2, 2, "type");

	@Override
	public boolean onAction(int callerIndex, RuntimeField caller) {
		if (super.listener != null)
			super.listener.markMeasureDirty();

		return true;
	}

	@Override
	public int getTypeCode() {
		return 28;
	}

	@Override
	public void handleEvent(EventSink root, int nodeId, int downDepth, int upDepth, Transforms.Transform transform, boolean filterParticipant, ElementListener listener, long staticAccessTime, EntryList upPathRoot){
		super.handleEvent(root, nodeId, downDepth, upDepth, transform, filterParticipant, listener, staticAccessTime, upPathRoot);
		
		this.pointProp.traverse(root, nodeId, downDepth, upDepth, transform, filterParticipant, listener, staticAccessTime, upPathRoot);
	}
}
