/*
 * A single float value, read from and written to a bit buffer through FloatProperties.
 */
package unnamed;

public class SFFloat extends ValueField {
	public float value;

	public SFFloat( BitBuffer in ) {
		value = FloatProperties.getFloat(in);
	}

	public SFFloat( float value ) {
		this.value = value;
	}

	public void write( BitBuffer out ) {
		FloatProperties.setFloat(out, this.value);
	}
}
