/*
 * A dref container whose children are data entry boxes. Its body starts with a version byte, three
 * flag bytes and a four-byte entry count, followed by the entry boxes. readBoxes parses that
 * prefix and passes the rest to the container, and write rebuilds the prefix from the child count.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;

public class DataReferenceBox extends ContainerBox {

	public int version;

	public DataReferenceBox() throws DataIOException {
		init(null, "dref", null);
	}

	public int addEntry(DataEntryBox entry)
		throws DataIOException
	{
		onBoxParsed(entry);
		addBox(entry);
		entry.init(this, entry.getType(), entry.getData());
		// The new entry is last, so its index is the count minus one.
		return getBoxCount() - 1;
	}

	public DataEntryBox getEntry(int i)
		throws DataIOException
	{
		return(DataEntryBox)getBox(i);
	}

	public void onBoxParsed(Box box)
		throws DataIOException
	{
	}

	public long getPayloadSize() {
		// Adds 1 version byte, 3 flag bytes and 4 count bytes.
		return super.getPayloadSize() + 1 + 3 + 4;
	}

	public long readBoxes(DataInput in, long base, long length)
		throws IOException, DataIOException
	{
		if(length < 8)
			throw new IOException();

		/* version and flags */
		int tmp = in.readInt();
		version = tmp >> 24;
		int flags = tmp & 0xFFFFFF;
		int entryCount = in.readInt();

		// Children start 8 bytes into the body and must fill exactly the rest of it.
		long remaining = length - (4 + 4);

		long nread =
			super.readBoxes(in, base + 8, remaining);

		if(remaining - nread != 0)
			throw new IOException();

		return length;
	}

	public String toString() {
		return
			new StringBuffer("DataReference ").
				append("Version: ").
				append(version).
				append(" Flags: ").
				append(0).
				append(" entryCount(): ").
				append(getBoxCount()).
				append(super.toString()).
				toString();
	}

	public void write(RandomAccessFile file)
		throws IOException, DataIOException
	{
		if(getBoxCount() == 0)
			throw new DataIOException();

		writeHeader(file);

		// Version goes in the top byte, and the three flag bytes are written as zero.
		file.writeInt(version << 24);
		file.writeInt(getBoxCount());

		/*
		 * write data reference entries
		 */
		Enumeration entries = getBoxes();
		while(entries.hasMoreElements())
			((Box)entries.nextElement()).write(file);
	}
}
