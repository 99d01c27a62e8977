/*
 * Box that stores its payload as raw bytes. The constructor copies the first length bytes of the
 * given array, and readBoxes reads exactly size bytes. write emits the header followed by the
 * bytes unchanged. getPayloadSize adds the byte count to the superclass size.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

// A box of a type without its own class: its payload is kept as bytes.
public class UnknownBox extends AbstractBox
{
  public byte[] data = new byte[0];

  public UnknownBox()
  {
  }

  public UnknownBox(String type, byte[] data, int length) throws DataIOException
  {
    init(null, type, null);
    this.data = new byte[length];
    System.arraycopy(data, 0, this.data, 0, length);
  }

  public long getPayloadSize()
  {
    return super.getPayloadSize() + data.length;
  }

  public long readBoxes(DataInput in, long offset, long size) throws IOException, DataIOException
  {
    // A payload over Integer.MAX_VALUE bytes cannot fit in a Java array, so it fails as bad data.
    if (size > Integer.MAX_VALUE)
    {
      throw new DataIOException();
    }
    data = new byte[(int) size];
    in.readFully(data);
    return size;
  }

  public String toString()
  {
    return new StringBuffer("Unknown ").append(getType()).append(" size: ").append(data.length).toString();
  }

  public void write(RandomAccessFile out) throws IOException, DataIOException
  {
    writeHeader(out);
    out.write(data);
  }
}
