package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

// An MSB-first bit reader over an input stream, for the sync-layer packet headers; counts the bytes it takes
public class RecordReader
{
  public int bytesRead;
  private final InputStream in;
  private int current;
  private int bitsLeft;

  public RecordReader(InputStream in)
  {
    this.in = in;
  }

  public boolean readBit() throws IOException
  {
    if (bitsLeft == 0)
    {
      current = in.read();
      if (current < 0)
      {
        throw new EOFException();
      }
      bytesRead++;
      bitsLeft = 8;
    }
    bitsLeft--;
    return ((current >> bitsLeft) & 1) != 0;
  }

  public int readBits(int count) throws IOException
  {
    return (int) readLongBits(count);
  }

  public long readLongBits(int count) throws IOException
  {
    long value = 0L;
    for (int i = 0; i < count; i++)
    {
      value = (value << 1) | (readBit() ? 1 : 0);
    }
    return value;
  }

  /** Skips to the next byte boundary. */
  public void align()
  {
    bitsLeft = 0;
  }
}
