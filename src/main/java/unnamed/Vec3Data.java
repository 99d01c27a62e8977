/*
 * Holds three floats as a ValueField, serialized through FloatProperties in x, y, z order, with
 * toArray copying them out.
 */
package unnamed;

public class Vec3Data extends ValueField {

	// 3 di floats

	public float x; // the x field
	public float y; // the y field
	public float z; // the z field

	public Vec3Data(float newX, float newY, float newZ) {
		x = newX;
		y = newY;
		z = newZ;
	}

	/**
	 * Reads in the same x, y, z order that write emits them.
	 */
	public  Vec3Data(BitBuffer buf) {
		x = FloatProperties.getFloat(buf);
		y = FloatProperties.getFloat(buf);
		z = FloatProperties.getFloat(buf);
	}

	public void write(BitBuffer where) {
		FloatProperties.setFloat(where, x);
		FloatProperties.setFloat(where, y);
		FloatProperties.setFloat(where, z);
	}

	public void toArray(float[] array) { 
		array[0] = x;
		array[1] = y;
		array[2] = z;
	}
}
