/*
 * Reads and writes the mdhd payload after the fields Header handles: version 1 stores creation and
 * modification times and duration in 64 bits, 32 bytes in all, while other versions use 32 bits,
 * 20 bytes; both end with the 16-bit language and 16 reserved bits. getPayloadSize, readBoxes and
 * write all key off the version field, so it must be set before sizing or writing.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

// 'mdhd': creation and modification times, timescale, duration and language of a track's media.
public class MediaHeaderBox extends Header
{
  private long creationTime;
  private long modificationTime;
  public int timescale;
  public long duration;
  public short language;

  public MediaHeaderBox() throws DataIOException
  {
    init(null, "mdhd", null);
  }

  public long getPayloadSize()
  {
    return super.getPayloadSize() + (version == 1 ? 32 : 20);
  }

  public long readBoxes(DataInput in, long offset, long size) throws IOException, DataIOException
  {
    long read = super.readBoxes(in, offset, size);
    // The bytes left after the header must cover the whole payload, for example 20 with version 0,
    // or an IOException is thrown before anything is read.
    if (size - read < (version == 1 ? 32 : 20))
    {
      throw new IOException();
    }
    if (version == 1)
    {
      creationTime = in.readLong();
      modificationTime = in.readLong();
      timescale = in.readInt();
      duration = in.readLong();
    }
    else
    {
      // 32-bit values are masked so they stay unsigned in the long fields: 0xFFFFFFFF reads as
      // 4294967295 rather than -1.
      creationTime = in.readInt() & 0xFFFFFFFFL;
      modificationTime = in.readInt() & 0xFFFFFFFFL;
      timescale = in.readInt();
      duration = in.readInt() & 0xFFFFFFFFL;
    }
    language = in.readShort();
    // The two bytes after language are read and ignored; write puts zero there.
    in.readShort();
    return read + (version == 1 ? 32 : 20);
  }

  public void setValues(int version, long creationTime, long modificationTime, int timescale, long duration, short language)
  {
    set(version, 0);
    this.creationTime = creationTime;
    this.modificationTime = modificationTime;
    this.timescale = timescale;
    this.duration = duration;
    this.language = language;
  }

  public String toString()
  {
    return new StringBuffer("MediaHeader ").append(super.toString()).append(" Timescale: ").append(timescale).append(" Duration: ").append(duration).toString();
  }

  public void write(RandomAccessFile out) throws IOException, DataIOException
  {
    super.write(out);
    if (version == 1)
    {
      out.writeLong(creationTime);
      out.writeLong(modificationTime);
      out.writeInt(timescale);
      out.writeLong(duration);
    }
    else
    {
      // Version 0 keeps only the low 32 bits, so longer times or durations lose their high bits.
      out.writeInt((int) creationTime);
      out.writeInt((int) modificationTime);
      out.writeInt(timescale);
      out.writeInt((int) duration);
    }
    out.writeShort(language);
    out.writeShort(0);
  }
}
