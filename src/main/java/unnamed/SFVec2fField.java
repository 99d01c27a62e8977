/*
 * Two-float vector field whose values come from a Vec2, a float array, a Vec2Field on load, or
 * another VectorField on copy. It prints them as two space-separated numbers.
 */
package unnamed;

import java.io.PrintStream;

public final class SFVec2fField extends RuntimeField implements VectorField {

	private final float[] values = new float[2];

	public SFVec2fField(AbstractElement rh, int i, int in, int out, String tag) {
		super(rh, i, in, out, tag);
	}

	public SFVec2fField(AbstractElement rh, int i, int in, int out, String tag, Vec2 P) {
		super(rh, i, in, out, tag);
		values[0] = P.x; values[1] = P.y;
	}

	public SFVec2fField(AbstractElement rh, int i, int in, int out, String tag,
			float[] values) {
		super(rh, i, in, out, tag);
		setValues(values);
	}

	public void loadFrom(Field in) {
		Vec2Field in2 = (Vec2Field) in;
		// A null source leaves the current values unchanged.
		if (in2 != null) {
			values[0] = in2.x;
			values[1] = in2.y;
		}
	}

	/**
	 * Returns the internal array itself, so writing into it changes the field.
	 */
	public float[] getValues() { return values; }

	public void setValues(float[] values) {
		// Only the first two elements are read; any further elements are ignored.
		this.values[0] = values[0];
		this.values[1] = values[1];
	}

	public void copyFrom(RouteSource in) {
		setValues(((VectorField) in).getValues());
	}

	public void printData(int indent, PrintStream out) {
		out.print(values[0]);
		out.print(' ');
		out.print(values[1]);
	}

}
