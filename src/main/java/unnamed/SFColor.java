/*
 * An RGB color of three public floats. It can be read from or written to a bit buffer in red,
 * green, blue order, or built from three floats or an array.
 */
package unnamed;

public class SFColor extends ValueField {
   public float red;
   public float green;
   public float blue;

	public SFColor( BitBuffer in ) {
		red   = FloatProperties.getFloat(in);
		green = FloatProperties.getFloat(in);
		blue  = FloatProperties.getFloat(in);
	}

	public SFColor( float red, float green, float blue ) {
		this.red   = red;
		this.green = green;
		this.blue  = blue;
	}

	public SFColor( float[] rgb ) {
		this.red   = rgb[0];
		this.green = rgb[1];
		this.blue  = rgb[2];
	}

	public void write( BitBuffer out ) {
		FloatProperties.setFloat(out, this.red);
		FloatProperties.setFloat(out, this.green);
		FloatProperties.setFloat(out, this.blue);
	}

	/**
	 * Copies into the caller's array, which must hold at least three elements.
	 */
	public void toArray( float[] rgb ) {
		rgb[0] = this.red;
		rgb[1] = this.green;
		rgb[2] = this.blue;
	}
}
