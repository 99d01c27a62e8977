/*
 * Holds a table of attributes in one flat String array, five slots per entry: name, value, label,
 * description and default, in that order. Entries are read by index through the NamedStringTable
 * accessors. The table is filled by copying another table, and removeAt takes an entry out by
 * shifting the later entries down.
 */
package unnamed;

public class AttributeList implements NamedStringTable
{
	public int count;
	public String[] values;
		
	public AttributeList()
	{
		count = 0;
		values = null;
	}
	
	public AttributeList(NamedStringTable source)
	{
		copyFrom(source);
	}
	
	public int size() { return count; }
	
	/**
	 * An out-of-range index yields null rather than throwing. Entry i starts at slot i*5, so the
	 * value of entry 2 is values[11].
	 */
	public String getName(int i) { return i >= 0 && i < count ? values[(i * 5) + 0] : null; }
	public String getValue(int i) { return i >= 0 && i < count ? values[(i * 5) + 1] : null; }
	public String getLabel(int i) { return i >= 0 && i < count ? values[(i * 5) + 2] : null; }
	public String getDescription(int i) { return i >= 0 && i < count ? values[(i * 5) + 3] : null; }
	public String getDefault(int i) { return i >= 0 && i < count ? values[(i * 5) + 4] : null; }

	public void clear()
	{
		if (values != null)
		{
			for (int i = 0; i < count * 5; i += 1)
			{
				values[i] = null;
			}
		}

		count = 0;
	}
	
	public void copyFrom(NamedStringTable source)
	{
		// clear nulls only the slots in use and keeps the old array, so an empty source leaves
		// count at 0 with that array still allocated.
		clear();
		count = source.size();

		if (count > 0)
		{
			// The new array holds exactly count*5 slots; the old one is dropped.
			values = new String[count * 5];
			
			for (int i = 0; i < count; i += 1)
			{
				values[(i * 5) + 0] = source.getName(i);
				values[(i * 5) + 1] = source.getValue(i);
				values[(i * 5) + 2] = source.getLabel(i);
				values[(i * 5) + 3] = source.getDescription(i);
				values[(i * 5) + 4] = source.getDefault(i);
			}
		}
	}
	
	public void removeAt(int index)
	{
		if (index >= 0 && index < count)
		{
			if (index < count - 1)
			{
				// Moves every later entry five slots to the left: with count 4 and index 1, slots
				// 10..19 move to 5..14.
				System.arraycopy(values, (index + 1) * 5, values, index * 5, (count - index - 1) * 5);
			}

			// After the shift, the last entry is a leftover copy, so its five slots are nulled
			// before count shrinks.
			int offset = (count - 1) * 5;
			values[offset++] = null;
			values[offset++] = null;
			values[offset++] = null;
			values[offset++] = null;
			values[offset] = null;
			count -= 1;
		}
		else
		{
			// An index outside 0..count-1 throws ArrayIndexOutOfBoundsException, with the index in
			// the message.
			failIllegalIndex(index);
		}
	}
	
	private void failIllegalIndex(int index)
		throws ArrayIndexOutOfBoundsException
	{
		String message = new StringBuffer("Attempt to modify attribute at illegal index: ").append(index).toString();
		throw new ArrayIndexOutOfBoundsException(message);
	}
}
