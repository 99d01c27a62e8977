/*
 * Six fields, each with matching indices, describe the key: whether keying is on and by RGB (both
 * true by default), the key colour, low and high thresholds and transparency; the type code is
 * 111.
 */
package unnamed;

/** Runtime MaterialKey node: a material that keys out the colors of a texture. */
public final class MaterialKey extends PrimitiveBase {
	public final BooleanField isKeyed = new BooleanField(this, 0, 0, 0, "isKeyed", true);
	public final BooleanField isRGB = new BooleanField(this, 1, 1, 1, "isRGB", true);
	public final ColorField keyColor = new ColorField(this, 2, 2, 2, "keyColor");
	public final SFFloatNode lowThreshold = new SFFloatNode(this, 3, 3, 3, "lowThreshold");
	public final SFFloatNode highThreshold = new SFFloatNode(this, 4, 4, 4, "highThreshold");
	public final SFFloatNode transparency = new SFFloatNode(this, 5, 5, 5, "transparency");

	public boolean onAction(int id, RuntimeField field) {
		// Any field change only marks the listener's measure dirty, skipped when no listener is
		// attached, and always reports the action handled.
		if (this.listener != null) {
			this.listener.markMeasureDirty();
		}
		return true;
	}

	public int getTypeCode() {
		return 111;
	}
}
