/*
 * Holds byte-sized values, one per body byte, read from a bit buffer and written back to one.
 */
package unnamed;

import java.util.Vector;

public class ValueListRecord extends Element {

	private Vector values;

	public ValueListRecord() {
		super(6);
		values = new Vector();
	}

	public ValueListRecord(BitBuffer stream)
		throws Mp4FormatException
	{
		super(stream, 6);
	}

	public void parseBody()
		throws Mp4FormatException
	{
		// Each value is 8 bits, so the count equals the body size in bytes, and a zero size gives
		// an empty list.
		int count = bodySize;
		values = new Vector();
		for(int i = 0; i < count; ++i) {
			values.addElement(
				new Integer(stream.readBits(8)));
		}
	}

	public void writeBody() {
		for(int i = 0; i < values.size(); ++i) {
			int value = ((Integer)values.elementAt(i)).intValue();
			stream.writeUnsignedBits(value, 8);
		}
	}

	public int computeBodySize() {
		return values.size();
	}
}
