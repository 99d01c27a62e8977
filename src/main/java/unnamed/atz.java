/*
 * Interpolates colours along a list of keys. A set_fraction input takes the fraction, finds the
 * pair of keys around it and blends their colours in hue-saturation-brightness space. It then
 * stores the result in value_changed and propagates it. Keys are searched from first to last, so
 * the search assumes they rise.
 */
package unnamed;

import java.awt.Color;

/**
 * Color interpolator node; instantiated by class name from
 * {@link NodeFactory}.
 */
public final class atz extends LinkedElement implements Bindable,
		FieldHolder {

	public final SFFloatNode setFraction = new SFFloatNode(this, -1, 0, -1,
			"set_fraction");

	public final FloatArrayField key = new FloatArrayField(this, 0, 1, 0, "key");

	public final ColorArrayField keyValue = new ColorArrayField(this, 1, 2, 1,
			"keyValue");

	public final ColorField valueChanged = new ColorField(this, -1, -1, 2,
			"value_changed");

	public boolean onAction(int slot, RuntimeField f) {
		switch (f.inIndex) {
		case 0:
			// An empty key list produces no output, so key element 0 is never read.
			if (key.toArray().length == 0)
				break;
			float[] rgb = interpolate(setFraction.getValue(), key.toArray(),
					keyValue.toArray());

			valueChanged.setRgb(rgb);
			valueChanged.propagate(slot, (RouteSource) null);
			break;
		}
		return true;
	}

	public int getTypeCode() {
		return 19;
	}

	public float[] interpolate(float f, SFFloatValue[] v1, ColorValue[] v2) {
		// A fraction at or below the first key gives the first colour, and one at or past the last
		// key gives the last colour. Otherwise the first key above f ends the segment, so f equal
		// to an inner key gives that key's colour after an HSB round trip.
		if (f <= v1[0].getValue())
			return v2[0].getRgb();
		for (int i = 1; i < v1.length; i++) {
			if (f < v1[i].getValue()) {
				return interpolateColor(f, v1[i - 1].getValue(), v1[i]
						.getValue(), v2[i - 1].getRgb(), v2[i].getRgb());
			}
		}
		return v2[v1.length - 1].getRgb();
	}

	private static float[] interpolateVector(float f, float p1, float p2,
			float v1[], float v2[]) {
		float[] r = new float[3];
		r[0] = interpolateScalar(f, p1, p2, v1[0], v2[0]);
		r[1] = interpolateScalar(f, p1, p2, v1[1], v2[1]);
		r[2] = interpolateScalar(f, p1, p2, v1[2], v2[2]);
		return r;
	}

	private static float[] interpolateColor(float f, float p1, float p2,
			float v1[], float v2[]) {
		// Channels are scaled to 0-255 and truncated. Example: red (1,0,0) and blue (0,0,1) have
		// hues 0 and 0.667, so halfway gives hue 0.333, which is green (0,1,0) rather than a mix
		// of the two.
		float[] hsv1 = Color.RGBtoHSB((int) (v1[0] * 255f),
				(int) (v1[1] * 255f), (int) (v1[2] * 255f), null);

		float[] hsv2 = Color.RGBtoHSB((int) (v2[0] * 255f),
				(int) (v2[1] * 255f), (int) (v2[2] * 255f), null);

		float hsv[] = interpolateVector(f, p1, p2, hsv1, hsv2);
		int rgb = Color.HSBtoRGB(hsv[0], hsv[1], hsv[2]);
		float rgba[] = new float[3];
		// The packed int from HSBtoRGB is unpacked one byte per channel back into three floats in
		// the range 0 to 1.
		rgba[0] = ((float) ((rgb >> 16) & 0xFF)) / 255f;
		rgba[1] = ((float) ((rgb >> 8) & 0xFF)) / 255f;
		rgba[2] = ((float) (rgb & 0xFF)) / 255f;
		return rgba;
	}

	private static float interpolateScalar(float f, float x1, float x2,
			float y1, float y2) {
		return y1 + (f - x1) * (y2 - y1) / (x2 - x1);
	}
}
