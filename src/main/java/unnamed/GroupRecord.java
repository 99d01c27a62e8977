/*
 * Holds a list of StringBox children read from a bit buffer and written back in order.
 */
package unnamed;

public class GroupRecord extends Element {

	private StringBox[] items;

	private int count;

	public GroupRecord() {
		super(5);
		count = 0;
		items = new StringBox[255];
	}

	public GroupRecord(BitBuffer stream)
		throws Mp4FormatException
	{
		super(stream, 5);
	}

	public void parseBody()
		throws Mp4FormatException
	{
		items = (StringBox[])readChildren(11, 1, 255);
		// count follows the parsed array length. The body size is the sum of each child's full
		// size.
		count = items.length;
	}

	public void writeBody() {
		for(int i = 0; i < count; ++i)
			items[i].write(stream);
	}

	public int computeBodySize() {
		int computedSize = 0;
		for(int i=0; i<count; i++) {
			computedSize += items[i].computeSize();
		}
		return computedSize;
	}
}
