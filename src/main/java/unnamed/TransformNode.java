/*
 * Holds centre, rotation, scale and translation fields at indices 0 to 3, with scale defaulting to
 * (1, 1). Any field action marks the attached listener's measurement dirty and always returns
 * true.
 */
package unnamed;

public final class TransformNode extends AbstractElement {
    public final SFVec2fField center = new SFVec2fField(this, 0, 0, 0, "center");
    public final SFFloatNode rotation = new SFFloatNode(this, 1, 1, 1, "rotation");
    public final SFVec2fField scale = new SFVec2fField(this, 2, 2, 2, "scale", new Vec2(1.0f, 1.0f));
    public final SFVec2fField translation = new SFVec2fField(this, 3, 3, 3, "translation");

    @Override // unnamed.Node2
    public int getTypeCode() {
        return 91;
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
