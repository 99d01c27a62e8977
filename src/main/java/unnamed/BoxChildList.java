/*
 * Holds an ordered list of ValueField children and moves it to and from a bit stream; the reading
 * constructor accepts two encodings while write always emits the terminated one, so a counted list
 * is re-encoded on output.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class BoxChildList extends Field {
	private Vector children = new Vector();

	private boolean indexed;

	public BoxChildList() {
	}

	public BoxChildList(ValueField first) {
		this.children.addElement(first);
	}

	public BoxChildList(BitBuffer bits, BitfieldHeader bitmask,
			Hashtable routeTable, BifsNode parent, int index, int code)
			throws RouteParseException {
		this.indexed = bits.readBoolean();

		// When the indexed bit is set, nothing more is read and the list stays empty.
		if (this.indexed) {
			return;
		}
		boolean hasRestrict = bits.readBoolean();

		if (hasRestrict) {
			// Terminated form: each element is preceded by a 0 bit and a 1 bit ends the list, so
			// an empty list is a lone 1 bit.
			while (!bits.readBoolean()) {
				ValueField value = ValueField.read(bits, bitmask, routeTable,
						parent, index, code);
				this.children.addElement(value);
			}
		} else {
			// Counted form: a 5-bit width, then the count in that many bits; for example width 3
			// and bits 101 give five children.
			int sizeBits = bits.readBits(5);
			int count = bits.readBits(sizeBits);

			for (int i = 0; i < count; i++) {
				ValueField value = ValueField.read(bits, bitmask, routeTable,
						parent, index, code);
				this.children.addElement(value);
			}
		}
	}

	public void addChild(ValueField value) {
		this.children.addElement(value);
	}

	public void insertChild(ValueField value, int idx) {
		this.children.insertElementAt(value, idx);
	}

	public void write(BitBuffer bits, BifsNode parent, int index) {
		bits.writeBoolean(this.indexed);

		if (this.indexed) {
			return;
		}

		// Example for two children: 0 (not indexed), 1 (terminated form), 0, child, 0, child, 1.
		boolean hasRestrict = true;
		bits.writeBoolean(hasRestrict);

		if (hasRestrict) {
			for (int i = 0; i < this.children.size(); i++) {
				bits.writeBoolean(false);
				ValueField value = (ValueField) this.children.elementAt(i);
				value.write(bits, parent, index);
			}
			bits.writeBoolean(true);
		} else {
			return;
		}
	}

	public int size() {
		return this.children.size();
	}

	public ValueField getChild(int index) {
		return (ValueField) this.children.elementAt(index);
	}
}
