/*
 * Wraps one double as a ValueField, moved through BitBuffer's readDouble and writeDouble.
 */
package unnamed;

public class DoubleField extends ValueField {

	/*
	 * A value field representing a double-precision float value
	 */

	public double value; // the underlying field value

	public DoubleField(double new_value) {
		value = new_value;
	}

	/**
	 * Reads in the same form that write produces.
	 */
	public DoubleField(BitBuffer from) {
		value = from.readDouble();
	}

	public void write(BitBuffer to) {
		to.writeDouble(value);
	}
}
