/*
 * Holds up to 255 NodeCommand children, parsed by tag from a bit buffer and written back in order.
 */
package unnamed;

import java.util.Arrays;

public class EntryListRecord extends Element {

	private static final int[] sizes = {1, 17};

	public NodeCommand[] entries;
	public int count;

	public EntryListRecord() {
		super(1);
		count = 0;
		entries = new NodeCommand[255];
	}

	public EntryListRecord(NodeCommand entry) {
		super(1);
		count = 1;
		entries = new NodeCommand[255];
		entries[0] = entry;
	}

	public EntryListRecord(BitBuffer p)
		throws Mp4FormatException
	{
		super(p, 1);
	}

	public void addEntry(NodeCommand entry)
		throws Mp4FormatException
	{
		// A 256th entry throws, because the capacity is fixed at 255.
		if (count == 255)
			throw new Mp4FormatException();
		// After parseBody the array is exactly count long, so it is regrown to the 255 capacity
		// before appending.
		if (count == entries.length)
			entries = Arrays.copyOf(entries, 255);
		entries[count++] = entry;
	}

	public void parseBody()
		throws Mp4FormatException
	{
		// The array length becomes count, so entries has no spare slots afterwards.
		entries = (NodeCommand[])readChildrenByTags(sizes, 1, 255);
		count = entries.length;
	}

	public void writeBody() {
		for(int i = 0; i < count; ++i)
			entries[i].write(stream);
	}

	public NodeCommand getEntry(int index) {
		return entries[index];
	}

	public int computeBodySize() {
		int computedSize = 0;
		for(int i=0; i<count; i++) {
			computedSize += entries[i].computeSize();
		}
		return computedSize;
	}
}
