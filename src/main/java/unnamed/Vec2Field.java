/*
 * Holds two floats as a ValueField, serialized through FloatProperties as x then y; the
 * no-argument constructor gives zero for both.
 */
package unnamed;

public class Vec2Field extends ValueField {

	// 2 di floats 

	public float x; // the x field
	public float y; // the y field

	public Vec2Field() {
		x = 0.0f;
		y = 0.0f;
	}

	public Vec2Field(float newX, float newY) {
		x = newX;
		y = newY;
	}

	public Vec2Field(BitBuffer buf) {
		x = FloatProperties.getFloat(buf);
		y = FloatProperties.getFloat(buf);
	}

	public void write(BitBuffer where) {
		FloatProperties.setFloat(where, x);
		FloatProperties.setFloat(where, y);
	}

	/**
	 * The caller's array needs at least two slots.
	 */
	public void toArray(float[] array) { 
		array[0] = x;
		array[1] = y;
	}
}
