package unnamed;

public final class TransformNode extends AbstractElement {
    public final IntField2 center = new IntField2(this, 0, 0, 0, "center");
    public final SFFloatNode rotation = new SFFloatNode(this, 1, 1, 1, "rotation");
    public final IntField2 scale = new IntField2(this, 2, 2, 2, "scale", new Vec2(1.0f, 1.0f));
    public final IntField2 translation = new IntField2(this, 3, 3, 3, "translation");

    @Override // unnamed.Node2
    public int getTypeCode() {
        return 91;
    }

    @Override // unnamed.Widget
    public boolean onAction(int index, Field2 field) {
        if (this.listener != null) {
            this.listener.markMeasureDirty();
            return true;
        }
        return true;
    }
}
