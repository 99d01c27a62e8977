/*
 * Reads and writes a track's sample description box. The box holds a version/flags word and an
 * entry count, then the sample entries as child boxes. readBoxes parses the header and lets the
 * superclass read the children, with onBoxParsed checking each one. write emits the header,
 * version, the live child count and every entry in order.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;

// 'stsd': the sample entries of a track.
public class ChunkTable extends ContainerBox
{
  public int version;

  public ChunkTable() throws DataIOException
  {
    init(null, "stsd", null);
  }

  public int addEntry(SampleEntryContent entry) throws DataIOException
  {
    Box box = (Box) entry;
    addBox(box);
    box.init(this, box.getType(), box.getData());
    return getBoxCount() - 1;
  }

  public SampleEntryContent getEntry(int i)
  {
    return (SampleEntryContent) getBox(i);
  }

  public int getEntryCount()
  {
    return getBoxCount();
  }

  public void onBoxParsed(Box box) throws DataIOException
  {
    if (!(box instanceof SampleEntryContent))
    {
      // A child that is not a sample entry makes the whole box fail to parse.
      throw new DataIOException();
    }
  }

  public long getPayloadSize()
  {
    // Adds the version/flags word and the entry count, four bytes each.
    return super.getPayloadSize() + 4 + 4;
  }

  public long readBoxes(DataInput in, long base, long length) throws IOException, DataIOException
  {
    if (length < 8)
    {
      throw new IOException();
    }
    version = in.readInt() >> 24;
    // The stored entry count is skipped; the count comes from the children actually parsed.
    in.readInt();
    long remaining = length - 8;
    // The children must fill exactly the bytes after the 8-byte header; for example, a length of
    // 100 leaves 92.
    if (super.readBoxes(in, base + 8, remaining) != remaining)
    {
      throw new IOException();
    }
    return length;
  }

  public String toString()
  {
    return new StringBuffer("SampleDescription Version: ").append(version).append(" entryCount: ").append(getBoxCount()).append(super.toString()).toString();
  }

  public void write(RandomAccessFile file) throws IOException, DataIOException
  {
    writeHeader(file);
    file.writeInt(version << 24);
    file.writeInt(getBoxCount());
    Enumeration entries = getBoxes();
    while (entries.hasMoreElements())
    {
      ((Box) entries.nextElement()).write(file);
    }
  }
}
