package unnamed;

public final class SizeNode extends FilterEffect {
    public final IntField2 size = new IntField2(this, 0, 0, 0, "size", new Vec2(2.0f, 2.0f));

    @Override // unnamed.Node2
    public int getTypeCode() {
        return 78;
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
