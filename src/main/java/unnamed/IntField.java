package unnamed;

public class IntField extends ValueField {
	public int value;

	public IntField(int value) {
		super();
		this.value = value;
	}

	public IntField(BitStream in) {
		super();
		value = in.readInt();
	}

	public void write(BitStream out) {
		out.writeInt(value);
	}
}
