/*
 * Holds four fields at indices 0 to 3: an emissive colour defaulting to 0.8 grey, a filled flag,
 * line properties and transparency. handleEvent forwards each event to the line-properties child
 * after the node's own handling, and any field action marks the listener's measurement dirty.
 */
package unnamed;

public final class FilledPrimitive extends PrimitiveBase {
    public final ColorField emissiveColor = new ColorField(this, 0, 0, 0, "emissiveColor", 0.8f, 0.8f, 0.8f);
    public final BooleanField filled = new BooleanField(this, 1, 1, 1, "filled");
    public final LinePropertiesField lineProps = new LinePropertiesField(this, 2, 2, 2, "lineProps");
    public final SFFloatNode transparency = new SFFloatNode(this, 3, 3, 3, "transparency");

    @Override // unnamed.Node2
    public int getTypeCode() {
        return 60;
    }

    @Override // unnamed.Widget, unnamed.SceneGraphComponent
    public void handleEvent(EventSink eventOut, int elementIndex, int eventIndex, int j, Transforms.Transform transform, boolean enabled, ElementListener listener, long timestamp, EntryList j2) {
        super.handleEvent(eventOut, elementIndex, eventIndex, j, transform, enabled, listener, timestamp, j2);
        this.lineProps.traverse(eventOut, elementIndex, eventIndex, j, transform, enabled, listener, timestamp, j2);
    }

    @Override // unnamed.Widget
    public boolean onAction(int index, RuntimeField field) {
        // Returns true whether or not a listener is attached; without one, the change is only
        // accepted.
        if (this.listener != null) {
            this.listener.markMeasureDirty();
            return true;
        }
        return true;
    }
}
