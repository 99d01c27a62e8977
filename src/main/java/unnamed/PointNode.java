package unnamed;

public final class PointNode extends AbstractElement {
    public final ArrayField point = new ArrayField(this, 0, 0, 0, "point");

    public boolean processEvent(int l, Field2 f) {
	if (super.listener != null) super.listener.onPointNodeChanged();
	return true;
    }

    public int getTypeCode() { return 25; }

}
