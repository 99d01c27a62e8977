/*
 * Declares line colour, line style and width fields at indices 0 to 2, with width defaulting to
 * 1.0. Any field action marks the attached listener's measurement dirty and returns true.
 */
package unnamed;

public final class LineStyleNode extends AbstractElement {
    public final ColorField lineColor = new ColorField(this, 0, 0, 0, "lineColor");
    public final SFInt32Node lineStyle = new SFInt32Node(this, 1, 1, 1, "lineStyle");
    public final SFFloatNode width = new SFFloatNode(this, 2, 2, 2, "width", 1.0f);

    @Override // unnamed.Node2
    public int getTypeCode() {
        return 57;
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
