/*
 * Collects packet writers in the order addEntry receives them and writes them as one hint sample.
 * The sample is a packet count and a zero reserved short, then each packet's header and chunks. A
 * second pass then lets each packet patch offsets relative to the file position where the sample
 * began.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

// An RTP hint sample: its packets, written as one sample of a hint track.
public class SampleTable
{
  public int sequenceNumber;
  private Vector entries = new Vector();

  public SampleTable(int sequenceNumber)
  {
    this.sequenceNumber = sequenceNumber;
  }

  public SampleWriter2 addEntry(int streamId, int index, int dataSize, TrackSource source)
  {
    SampleWriter2 packet = new SampleWriter2(streamId, index, dataSize, source);
    entries.addElement(packet);
    return packet;
  }

  public int entryCount()
  {
    return entries.size();
  }

  public SampleWriter2 getEntry(int i)
  {
    return (SampleWriter2) entries.elementAt(i);
  }

  public boolean hasSyncEntry()
  {
    for (int i = 0; i < entries.size(); i++)
    {
      if (getEntry(i).hasSync)
      {
        return true;
      }
    }
    return false;
  }

  // Payload bytes of all packets.
  public int getTotalLength()
  {
    int length = 0;
    for (int i = 0; i < entries.size(); i++)
    {
      length += getEntry(i).getLength();
    }
    return length;
  }

  public boolean isFixedSize()
  {
    return false;
  }

  // Size of the hint sample: packet count and reserved field, then the packets.
  public int computeSize(boolean writeAll)
  {
    // These 4 bytes are the two shorts writeTable writes first; each packet adds getDataSize for
    // the same writeAll choice.
    int size = 4;
    for (int i = 0; i < entries.size(); i++)
    {
      size += getEntry(i).getDataSize(writeAll);
    }
    return size;
  }

  public void writeTable(RandomAccessFile out, boolean writeAll, int timestamp) throws IOException
  {
    long start = out.getFilePointer();
    // writeShort keeps only the low 16 bits of the count.
    out.writeShort(entries.size());
    out.writeShort(0);
    for (int i = 0; i < entries.size(); i++)
    {
      getEntry(i).writeHeader(out, writeAll);
      getEntry(i).writeChunks(out, writeAll, timestamp);
    }
    // Runs only after every packet is written, passing the sample's start position to each
    // patchOffsets.
    for (int i = 0; i < entries.size(); i++)
    {
      getEntry(i).patchOffsets(out, writeAll, start);
    }
  }
}
