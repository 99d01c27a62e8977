package unnamed;

/**
 * Color node; instantiated by class name from {@link NodeFactory}.
 */
public final class aty extends AbstractElement {

	public final ColorArrayField color = new ColorArrayField(this, 0, 0, 0, "color");

	public boolean onAction(int slot, RuntimeField f) {
		if (super.listener != null) {
			super.listener.markMeasureDirty();
		}
		return true;
	}

	public int getTypeCode() {
		return 18;
	}
}
