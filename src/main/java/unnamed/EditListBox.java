/*
 * Holds the entries of an MP4 edit list in three parallel arrays indexed by entry number, with
 * entryCount of them in use. readBoxes fills them from the payload after Header's fields, write
 * emits the same layout, and getPayloadSize predicts its length. All three use 64-bit times when
 * version is 1 and 32-bit times otherwise.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

// 'elst': segment duration (movie timescale), media time (-1 for an empty edit) and rate of each edit.
public class EditListBox extends Header
{
  public int entryCount = 0;
  private long[] segmentDurations = new long[4];
  private long[] mediaTimes = new long[4];
  private short[] mediaRates = new short[4];

  public EditListBox() throws DataIOException
  {
    init(null, "elst", null);
  }

  public int addEntry(long segmentDuration, int mediaTime, short mediaRate)
  {
    // The three arrays always share one length, so checking one is enough before all of them grow
    // together.
    if (entryCount == segmentDurations.length)
    {
      segmentDurations = ArrayUtils.growLongArray(segmentDurations);
      mediaTimes = ArrayUtils.growLongArray(mediaTimes);
      mediaRates = ArrayUtils.growShortArray(mediaRates);
    }
    segmentDurations[entryCount] = segmentDuration;
    mediaTimes[entryCount] = mediaTime;
    mediaRates[entryCount] = mediaRate;
    entryCount++;
    return entryCount - 1;
  }

  public long getSegmentDuration(int i)
  {
    return segmentDurations[i];
  }

  public void setSegmentDuration(int i, long duration)
  {
    segmentDurations[i] = duration;
  }

  public long getMediaTime(int i)
  {
    return mediaTimes[i];
  }

  public short getMediaRate(int i)
  {
    return mediaRates[i];
  }

  public long getPayloadSize()
  {
    // 4 bytes hold the entry count, then each entry takes 20 bytes in version 1 or 12 otherwise;
    // e.g. three version 0 entries add 4 + 36 = 40.
    return super.getPayloadSize() + 4 + entryCount * (version == 1 ? 20 : 12);
  }

  public long readBoxes(DataInput in, long offset, long size) throws IOException, DataIOException
  {
    long read = super.readBoxes(in, offset, size);
    entryCount = in.readInt();
    int entrySize = version == 1 ? 20 : 12;
    // The long cast keeps the product from overflowing. E.g. size 40 with 4 already read leaves 32
    // bytes after the count, so three 12-byte entries (36) are rejected.
    if (entryCount < 0 || (long) entryCount * entrySize > size - read - 4)
    {
      throw new DataIOException();
    }
    segmentDurations = new long[entryCount];
    mediaTimes = new long[entryCount];
    mediaRates = new short[entryCount];
    for (int i = 0; i < entryCount; i++)
    {
      if (version == 1)
      {
        segmentDurations[i] = in.readLong();
        mediaTimes[i] = in.readLong();
      }
      else
      {
        // The mask reads the duration as unsigned, so 0xFFFFFFFF gives 4294967295. The media time
        // below keeps its sign, so -1 still marks an empty edit.
        segmentDurations[i] = in.readInt() & 0xFFFFFFFFL;
        mediaTimes[i] = in.readInt();
      }
      mediaRates[i] = in.readShort();
      // Skips the 16 bits after the rate; write puts 0 there.
      in.readShort();
    }
    return read + 4 + (long) entryCount * entrySize;
  }

  public String toString()
  {
    return new StringBuffer("EditList ").append(super.toString()).append(" count: ").append(entryCount).toString();
  }

  public void write(RandomAccessFile out) throws IOException, DataIOException
  {
    super.write(out);
    out.writeInt(entryCount);
    for (int i = 0; i < entryCount; i++)
    {
      if (version == 1)
      {
        out.writeLong(segmentDurations[i]);
        out.writeLong(mediaTimes[i]);
      }
      else
      {
        // The int casts keep the low 32 bits, giving back the bytes that readBoxes read.
        out.writeInt((int) segmentDurations[i]);
        out.writeInt((int) mediaTimes[i]);
      }
      out.writeShort(mediaRates[i]);
      out.writeShort(0);
    }
  }
}
