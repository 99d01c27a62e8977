/*
 * Holds string, length, font style and maximum-extent fields at indices 0 to 3. Any field action
 * marks the attached listener's measurement dirty. handleEvent passes each event, with the same
 * arguments, first through the parent class and then to the font-style child.
 */
package unnamed;

public final class TextNode2 extends FilterEffect {
    public final InfoField string = new InfoField(this, 0, 0, 0, "string");
    public final FloatArrayField length = new FloatArrayField(this, 1, 1, 1, "length");
    public final FontStyleProperty fontStyle = new FontStyleProperty(this, 2, 2, 2, "fontStyle");
    public final SFFloatNode maxExtent = new SFFloatNode(this, 3, 3, 3, "maxExtent");

    @Override // unnamed.Node2
    public int getTypeCode() {
        return 89;
    }

    @Override // unnamed.Widget
    public boolean onAction(int index, RuntimeField field) {
        if (this.listener != null) {
            this.listener.markMeasureDirty();
            return true;
        }
        return true;
    }

    /**
     * Running the parent first means the node's own handling comes before its font style's.
     */
    @Override // unnamed.FilterEffect, unnamed.Widget, unnamed.SceneGraphComponent
    public void handleEvent(EventSink eventOut, int fieldId, int fromField, int touch, Transforms.Transform xform, boolean state, ElementListener elem2, long lxport, EntryList eventListener) {
        super.handleEvent(eventOut, fieldId, fromField, touch, xform, state, elem2, lxport, eventListener);
        this.fontStyle.traverse(eventOut, fieldId, fromField, touch, xform, state, elem2, lxport, eventListener);
    }
}
