package unnamed;

public final class TextNode2 extends FilterEffect {
    public final StringArrayField string = new StringArrayField(this, 0, 0, 0, "string");
    public final FloatArrayField length = new FloatArrayField(this, 1, 1, 1, "length");
    public final FontStyleNodeField fontStyle = new FontStyleNodeField(this, 2, 2, 2, "fontStyle");
    public final SFFloatNode maxExtent = new SFFloatNode(this, 3, 3, 3, "maxExtent");

    @Override // unnamed.Node2
    public int getTypeCode() {
        return 89;
    }

    @Override // unnamed.Widget
    public boolean onChange(int index, Field2 field) {
        if (this.inputListener != null) {
            this.inputListener.markDirty();
            return true;
        }
        return true;
    }

    @Override // unnamed.FilterEffect, unnamed.Widget, unnamed.SceneGraphComponent
    public void handleEvent(EventSink eventOut, int fieldId, int fromField, int touch, Transforms.Transform xform, boolean state, ElementListener elem2, long lxport, EntryList eventListener) {
        super.handleEvent(eventOut, fieldId, fromField, touch, xform, state, elem2, lxport, eventListener);
        this.fontStyle.handleEvent(eventOut, fieldId, fromField, touch, xform, state, elem2, lxport, eventListener);
    }
}
