/*
 * Node with one point array; any event only marks an attached listener's measurement dirty.
 */
package unnamed;

public final class PointNode extends AbstractElement {
    public final ArrayField point = new ArrayField(this, 0, 0, 0, "point");

    public boolean onAction(int l, RuntimeField f) {
	if (super.listener != null) super.listener.markMeasureDirty();
	return true;
    }

    public int getTypeCode() { return 25; }

}
