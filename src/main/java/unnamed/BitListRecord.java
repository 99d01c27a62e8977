/*
 * Holds a list of integers packed as consecutive 10-bit fields in the element body, reading them
 * from a bit buffer and writing them back to one.
 */
package unnamed;

import java.util.Vector;

public class BitListRecord extends Element {

	private Vector values;

	public BitListRecord() {
		super(2);
		values = new Vector(16, 64);
	}

	public BitListRecord(BitBuffer stream)
		throws Mp4FormatException
	{
		super(stream, 2);
	}

	public void parseBody() {
		// Each value takes 10 bits, so a 5-byte body gives 40 / 10 = 4 values. Leftover bits are
		// skipped: a 3-byte body gives 24 / 10 = 2 values and 4 unused bits.
		int count = (bodySize * 8) / 10;
		values = new Vector(count);
		for(int i = 0; i < count; ++i) {
			values.addElement(
				new Integer(stream.readBits(10)));
		}
	}

	public void writeBody() {
		for(int i = 0; i < values.size(); ++i) {
			int value = ((Integer)values.elementAt(i)).intValue();
			stream.writeUnsignedBits(value, 10);
		}
	}

	public int[] getValues() {
		int[] data = new int[values.size()];
		for(int i = 0; i < data.length; ++i) {
			data[i] = ((Integer)values.elementAt(i)).intValue();
		}
		return data;
	}

	public int getCount() {
		return values.size();
	}

	public int computeBodySize() {
		// Rounds up to whole bytes: 3 values are 30 bits, and (30 + 7) / 8 = 4 bytes.
		return (values.size() * 10 + 7) / 8;
	}
}
