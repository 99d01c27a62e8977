/*
 * Scene field value that is either a 10-bit index or a string, chosen by a leading bit that is set
 * for the index form.
 */
package unnamed;

public class TagValue extends ValueField {
	private SFString text;
	public boolean enabled;
	public int value;

	public TagValue(int idx) {
		this.enabled = true;
		this.value = idx;
	}

	public TagValue(String str) {
		this.enabled = false;
		this.text = new SFString(str);
	}

	public TagValue(BitBuffer bits) {
		this.enabled = bits.readBoolean();

		if (this.enabled) {
			// Ten bits hold 0 to 1023, so a larger index cannot read back as it was written.
			this.value = bits.readBits(10);
		} else {
			this.text = new SFString(bits);
		}
	}

	public void write(BitBuffer bits) {
		bits.writeBoolean(this.enabled);

		if (this.enabled) {
			bits.writeUnsignedBits(this.value, 10);
		} else {
			this.text.write(bits);
		}
	}

	public String getText() {
		// Null in the index form, where no string is stored.
		if (this.text == null) {
			return null;
		}
		return this.text.getString();
	}
}
