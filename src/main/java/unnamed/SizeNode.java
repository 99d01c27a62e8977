/*
 * Holds one two-component size field defaulting to (2, 2). Any field action marks the attached
 * listener's measurement dirty and returns true.
 */
package unnamed;

public final class SizeNode extends FilterEffect {
    public final SFVec2fField size = new SFVec2fField(this, 0, 0, 0, "size", new Vec2(2.0f, 2.0f));

    @Override // unnamed.Node2
    public int getTypeCode() {
        return 78;
    }

    @Override // unnamed.Widget
    public boolean onAction(int index, RuntimeField field) {
        if (this.listener != null) {
            this.listener.markMeasureDirty();
            return true;
        }
        return true;
    }
}
