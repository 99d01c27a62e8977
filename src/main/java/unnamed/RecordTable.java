/*
 * One RTCP packet (RFC 3550): the common header (version, padding flag, report count, packet
 * type, length in 32-bit words less one) followed by the type's own fields, which each subclass
 * reads and writes. parse reads a received packet; only a sender report (200) is understood,
 * other types give null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class RecordTable
{
  public int version;
  public int padding;
  public int entryCount;
  public int type;
  public int sizeInWords;

  protected RecordTable(int version, int padding, int entryCount, int type, int sizeInWords)
  {
    this.version = version;
    this.padding = padding;
    this.entryCount = entryCount;
    this.type = type;
    this.sizeInWords = sizeInWords;
  }

  protected RecordTable(int version, int padding, int entryCount, int type, int sizeInWords, DataInputStream in) throws IOException
  {
    this(version, padding, entryCount, type, sizeInWords);
    readFields(in);
  }

  public void readFields(DataInputStream in) throws IOException
  {
  }

  public abstract void writeFields(DataOutputStream out) throws IOException;

  /** Bytes after the 4-byte common header. */
  public abstract int getTableSize();

  public static RecordTable parse(byte[] data, int offset, int length) throws IOException
  {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, length));
    int first = in.readUnsignedByte();
    int type = in.readUnsignedByte();
    int words = in.readUnsignedShort();
    if (type == 200)
    {
      return new IndexEntryTable(first >> 6, first >> 5 & 1, first & 31, words, in);
    }
    return null;
  }

  public byte[] toBytes() throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(4 + getTableSize());
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeByte(version << 6 | padding << 5 | entryCount);
    out.writeByte(type);
    out.writeShort(getTableSize() / 4);
    writeFields(out);
    return bytes.toByteArray();
  }
}
