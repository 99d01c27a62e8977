/*
 * Holds a 10-bit id, 6-bit flags and a list of ByteSource children parsed by the tags in
 * ByteSource.supportedTags.
 */
package unnamed;

public class TableRecord extends Element {

	private int id;

	private int flags;

	private ByteSource[] items;

	public int count;

	public TableRecord(BitBuffer stream)
		throws Mp4FormatException
	{
		super(stream, 3);
	}

	public void parseBody()
		throws Mp4FormatException
	{
		id = stream.readBits(10);
		flags = stream.readBits(6);
		items = (ByteSource[])readChildrenByTags(ByteSource.supportedTags, 1, 255);
		count = items.length;
	}

	public void writeBody() {
		stream.writeUnsignedBits(id, 10);
		// The 6-bit field is written as 63, all bits set, not as the parsed flags.
		stream.writeUnsignedBits(63, 6);
		for(int i = 0; i < count; ++i)
			items[i].write(stream);
	}

	public ByteSource getItem(int index) {
		return items[index];
	}

	public int computeBodySize() {
		// Starts at 2 bytes for the id and flags fields that come before the children.
		int computedSize = 2;
		for(int i = 0; i < count; i++) {
			computedSize += items[i].computeSize();
		}
		return computedSize;
	}

	/**
	 * Replaces the item in place and leaves count unchanged, so index must be below count for the
	 * item to be written.
	 */
	public void setItem(int index, ByteSource item) {
		items[index] = item;
	}
}
