/*
 * Holds one int field value, read from and written to a BitBuffer as a whole int.
 */
package unnamed;

public class IntField extends ValueField {
	public int value;

	public IntField(int value) {
		super();
		this.value = value;
	}

	public IntField(BitBuffer in) {
		super();
		value = in.readInt();
	}

	public void write(BitBuffer out) {
		out.writeInt(value);
	}
}
