/*
 * Stores a 10-bit id, 6-bit flags and a list of 16-bit values in a bit-packed body.
 */
package unnamed;

import java.util.Vector;

public class PairListRecord extends Element {

	private int id;

	private int flags;

	private Vector pairs;

	public PairListRecord(BitBuffer p)
		throws Mp4FormatException
	{
		super(p, 4);
	}

	public void parseBody() {
		id = stream.readBits(10);
		flags = stream.readBits(6);
		// Skips the 2-byte id and flags header: an 8-byte body gives (8 - 2) / 2 = 3 values.
		int count = (bodySize - 2) / 2;
		pairs = new Vector(16, 64);
		for(int i = 0; i < count; ++i) {
			pairs.addElement(
				new Integer(stream.readBits(16)));
		}
	}

	public void writeBody() {
		stream.writeUnsignedBits(id, 10);
		stream.writeUnsignedBits(flags, 6);
		for(int i = 0; i < pairs.size(); ++i) {
			int value = ((Integer)pairs.elementAt(i)).intValue();
			stream.writeUnsignedBits(value, 16);
		}
	}

	public int computeBodySize() {
		return 2 + (2 * pairs.size());
	}
}
