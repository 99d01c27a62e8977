/*
 * When set_fraction arrives, finds the key interval that holds the fraction, linearly blends the
 * matching groups of 2D key values, and sends the result on value_changed. keyValue holds n values
 * per key, grouped key by key. A fraction at or below the first key, or at or past the last key,
 * takes that end group unchanged.
 */
package unnamed;

public final class InterpolatorNode extends LinkedElement implements Bindable, FieldHolder {
    public final SFFloatNode setFraction = new SFFloatNode(this, -1, 0, -1, "set_fraction");
    public final FloatArrayField key = new FloatArrayField(this, 0, 1, 0, "key");
    public final ArrayField keyValue = new ArrayField(this, 1, 2, 1, "keyValue");
    public final ArrayField valueChanged = new ArrayField(this, -1, -1, 2, "value_changed");

    public boolean onAction(int l, RuntimeField f) {
	switch (f.inIndex) {
	case 0:
	    // With no keys the division in interpolate would fail, so nothing is sent.
	    if (key.toArray().length == 0) break;
	    float fraction = setFraction.getValue();
	    float[][] value = interpolate(fraction, key.toArray(), keyValue.toPointArray());
	    valueChanged.setPoints(value);
	    valueChanged.propagate(l, (RouteSource) null);
	    break;
	}
	return true;
    }

    public int getTypeCode() { return 27; }

    // interpolate a value, given array of keys and array of values
    public float[][] interpolate(float fraction, SFFloatValue[] key, VectorField[] keyValue) {
	// Integer division; for example, 6 key values over 3 keys give n = 2 values per key.
	int n = keyValue.length / key.length;
	if (fraction <= key[0].getValue()) return extractValues(keyValue, 0, n);
	for (int i = 1; i < key.length; i++) {
	    // The first key above the fraction closes the interval; with keys 0, 0.5 and 1, fraction
	    // 0.7 picks i = 2 and blends groups 1 and 2.
	    if (fraction < key[i].getValue()) {
		float f1 = key[i-1].getValue();
		float f2 = key[i].getValue();
		VectorField[] vf1 = keyValue;
		VectorField[] vf2 = keyValue;
		int k1 = (i-1)*n;
		int k2 = k1+n;
		int size = n;
		return interpolateKeys(fraction, f1, f2, vf1, k1, vf2, k2, size);
	    }
	}
	return extractValues(keyValue, n*(key.length-1), n);
    }

    public static float lerp(float v, float v1, float v2, float lo, float hi) {
	// Maps v from [v1, v2] onto [lo, hi]; for example, v = 0.7 in [0.5, 1] with lo 2 and hi 4
	// gives 2 + 2*0.2/0.5 = 2.8.
	return lo + ((hi-lo)*(v-v1))/(v2-v1);
    }

    // interpolate each of a pair of 2d keys
    public static float[][] interpolateKeys(float fraction, float f1, float f2, VectorField[] vf1, int k1, VectorField[] vf2, int k2, int size) {
	float[][] fvect = new float[size][];
	for (int i = 0; i < size; i++) {
	    float[] from = vf1[k1+i].getValues();
	    float[] to = vf2[k2+i].getValues();
	    // Only the first two components of each value are blended.
	    fvect[i] = new float[]{
		lerp(fraction, f1, f2, from[0], to[0]),
		lerp(fraction, f1, f2, from[1], to[1])
	    };
	}
	return fvect;
    }
    
    public static float[][] extractValues(VectorField[] fvf, int k1, int size) {
	float[][] fvect = new float[size][];
	for (int i = 0; i < size; i++) fvect[i] = fvf[k1+i].getValues();
	return fvect;
    }
}
