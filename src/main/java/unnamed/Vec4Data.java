/*
 * Holds four floats as a ValueField, read from and written to a BitBuffer through FloatProperties
 * in x, y, z, w order.
 */
package unnamed;

public class Vec4Data extends ValueField {

	// 4 di floats

	public float x; // the x field
	public float y; // the y field
	public float z; // the z field
	public float w; // the w field

	public Vec4Data(float newX, float newY, float newZ, float newW) {
		x = newX;
		y = newY;
		z = newZ;
		w = newW;
	}

	/**
	 * Reads components in the same x, y, z, w order that write emits them, so the two stay
	 * aligned.
	 */
	public Vec4Data(BitBuffer buf) {
		x = FloatProperties.getFloat(buf);
		y = FloatProperties.getFloat(buf);
		z = FloatProperties.getFloat(buf);
		w = FloatProperties.getFloat(buf);
	}

	public void write(BitBuffer where) {
		FloatProperties.setFloat(where, x);
		FloatProperties.setFloat(where, y);
		FloatProperties.setFloat(where, z);
		FloatProperties.setFloat(where, w);
	}

	public void toArray(float[] array) { 
		array[0] = x;
		array[1] = y;
		array[2] = z;
		array[3] = w;
	}
}
