package unnamed;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Little-endian reader over a stream, used for metafile records and AVI chunks. Despite
 * their names, the counts of readBits, read, readUnsigned and readLittleEndianInt are
 * byte counts; position counts the bytes read so far.
 */
public class LittleEndianReader
{
  public int position;

  private InputStream in;

  public LittleEndianReader(InputStream in)
  {
    this.in = new BufferedInputStream(in);
  }

  /**
   * Reads n bytes (at most 4) as an unsigned little-endian value.
   */
  public int readBits(int n) throws IOException
  {
    int value = 0;
    for (int i = 0; i < n; i++)
    {
      value |= readByte() << (8 * i);
    }
    return value;
  }

  public int read(int n) throws IOException
  {
    return readBits(n);
  }

  public int readUnsigned(int n) throws IOException
  {
    return readBits(n);
  }

  public int readLittleEndianInt(int n) throws IOException
  {
    return readBits(n);
  }

  public int readInt() throws IOException
  {
    return readBits(4);
  }

  public String readString(int n) throws IOException
  {
    byte[] b = new byte[n];
    readBytes(b, 0, n);
    return new String(b, "ISO-8859-1");
  }

  public void readBytes(byte[] b, int off, int len) throws IOException
  {
    for (int i = 0; i < len; i++)
    {
      b[off + i] = (byte)readByte();
    }
  }

  /**
   * Skips the given number of bits, rounded down to whole bytes.
   */
  public void skipBits(int bits) throws IOException
  {
    for (int i = bits / 8; i > 0; i--)
    {
      readByte();
    }
  }

  private int readByte() throws IOException
  {
    int b = in.read();
    if (b < 0)
    {
      throw new EOFException("Unexpected end of file at byte " + position);
    }
    position++;
    return b;
  }
}
