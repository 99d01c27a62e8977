/*
 * Reads and writes share one bit cursor, counted from the window's start, so calls can interleave
 * on the same position. Every read goes through readBits or readLongBits and every write through
 * writeLongBits, and these walk one bit at a time. The seek, skip and align methods move only that
 * cursor, and the window's limit is used only by getRemainingBits.
 */
package unnamed;

/**
 * MSB-first bit reader and writer over a byte array (or a window of one).
 * Positions are counted from the start of the window.
 */
public class BitBuffer
{
  public byte[] buffer;
  private int start;
  private int limit;
  /**
   * Bit offset from start: the byte index is position >> 3, and position & 7 is the bit within
   * that byte, counted from the most significant bit.
   */
  private int position;

  public BitBuffer(byte[] buffer)
  {
    this(buffer, 0, buffer.length);
  }

  public BitBuffer(int size)
  {
    this(new byte[size]);
  }

  public BitBuffer(byte[] buffer, int offset)
  {
    this(buffer, offset, buffer.length - offset);
  }

  public BitBuffer(byte[] buffer, int offset, int length)
  {
    this.buffer = buffer;
    this.start = offset;
    this.limit = offset + length;
  }

  // Reading

  public int readBits(int count)
  {
    int value = 0;
    for (int i = 0; i < count; i++)
    {
      int index = start + (position >> 3);
      // Bit 0 of a byte is its top bit, so at position 10 this reads byte start+1 shifted right by
      // 5.
      int bit = (buffer[index] >> (7 - (position & 7))) & 1;
      // Bits arrive most significant first, so with count 32 the first bit read ends up in the
      // sign bit.
      value = (value << 1) | bit;
      position++;
    }
    return value;
  }

  public long readLongBits(int count)
  {
    if (count > 32)
    {
      // Above 32 bits the high part is read first and then the low 32. The low part is masked so
      // the sign extension of readBits doesn't spill into the high word; for 40 bits this reads 8
      // bits, then 32.
      long high = readLongBits(count - 32);
      return (high << 32) | (readBits(32) & 0xFFFFFFFFL);
    }
    return readBits(count) & 0xFFFFFFFFL;
  }

  public int readSignedBits(int count)
  {
    int value = readBits(count);
    // Shifting the field to the top and back arithmetically copies its top bit, so count 4 reading
    // 1110 gives -2.
    return count == 0 || count == 32 ? value : (value << (32 - count)) >> (32 - count);
  }

  public long readSignedLongBits(int count)
  {
    long value = readLongBits(count);
    return count == 0 || count == 64 ? value : (value << (64 - count)) >> (64 - count);
  }

  public boolean readBoolean()
  {
    return readBits(1) == 1;
  }

  public boolean readBit()
  {
    return readBoolean();
  }

  public int readInt()
  {
    return readBits(32);
  }

  public float readFloat()
  {
    return Float.intBitsToFloat(readBits(32));
  }

  public double readDouble()
  {
    return Double.longBitsToDouble(readLongBits(64));
  }

  public void readBytes(byte[] dest, int offset, int length)
  {
    for (int i = 0; i < length; i++)
    {
      dest[offset + i] = (byte) readBits(8);
    }
  }

  public String readString(int length)
  {
    char[] chars = new char[length];
    for (int i = 0; i < length; i++)
    {
      // One byte per char, so each char holds 0 to 255.
      chars[i] = (char) readBits(8);
    }
    return new String(chars);
  }

  public String readStringOfLength(int length)
  {
    return readString(length);
  }

  public String readUnicodeString(int length)
  {
    char[] chars = new char[length];
    for (int i = 0; i < length; i++)
    {
      chars[i] = (char) readBits(16);
    }
    return new String(chars);
  }

  public String readCString()
  {
    StringBuffer text = new StringBuffer();
    int c;
    // The zero byte ends the string; it is consumed but not appended.
    while ((c = readBits(8)) != 0)
    {
      text.append((char) c);
    }
    return text.toString();
  }

  // Writing

  public void writeUnsignedBits(int value, int count)
  {
    writeLongBits(value, count);
  }

  public void writeBits(int value, int count)
  {
    writeLongBits(value, count);
  }

  public void writeLongValue(long value, int count)
  {
    writeLongBits(value, count);
  }

  public void writeLongBits(long value, int count)
  {
    // Writes the low count bits of value, highest first. Each bit is set or cleared, so earlier
    // contents are overwritten rather than ORed.
    for (int i = count - 1; i >= 0; i--)
    {
      int index = start + (position >> 3);
      int mask = 0x80 >> (position & 7);
      if (((value >>> i) & 1) != 0)
      {
        buffer[index] |= mask;
      }
      else
      {
        buffer[index] &= ~mask;
      }
      position++;
    }
  }

  public void writeBoolean(boolean value)
  {
    writeLongBits(value ? 1 : 0, 1);
  }

  public void writeBit(boolean value)
  {
    writeBoolean(value);
  }

  public void writeInt(int value)
  {
    writeLongBits(value, 32);
  }

  public void writeFloat(float value)
  {
    writeLongBits(Float.floatToIntBits(value), 32);
  }

  public void writeDouble(double value)
  {
    writeLongBits(Double.doubleToLongBits(value), 64);
  }

  public void writeBytes(byte[] source, int offset, int length)
  {
    for (int i = 0; i < length; i++)
    {
      writeLongBits(source[offset + i], 8);
    }
  }

  public void writeString(String text)
  {
    writeString(text, text.length());
  }

  public void writeString(String text, int length)
  {
    for (int i = 0; i < length; i++)
    {
      // Only the low 8 bits of each char are kept.
      writeLongBits(text.charAt(i), 8);
    }
  }

  public void writeAsciiString(String text, int length)
  {
    writeString(text, length);
  }

  public void writeUnicodeString(String text, int length)
  {
    for (int i = 0; i < length; i++)
    {
      writeLongBits(text.charAt(i), 16);
    }
  }

  /** Fills the rest of the current byte with the given bit. */
  public void padBits(boolean value)
  {
    while ((position & 7) != 0)
    {
      writeBoolean(value);
    }
  }

  /** Ends a header: fills the rest of the current byte with stuffing bits, a zero and then ones. */
  public void flush()
  {
    // An aligned cursor gets nothing; at bit 13 this writes 0 at bit 13, then 1 at bits 14 and 15.
    if ((position & 7) != 0)
    {
      writeBoolean(false);
      padBits(true);
    }
  }

  // Positions

  public void alignToByte()
  {
    // Rounds up to the next multiple of 8: 13 becomes 16, and 16 stays 16.
    position = (position + 7) & ~7;
  }

  public void align()
  {
    alignToByte();
  }

  public void byteAlign()
  {
    alignToByte();
  }

  public void skipBits(int count)
  {
    position += count;
  }

  public void skipBytes(int count)
  {
    position += count * 8;
  }

  public void seekToBit(int bit)
  {
    position = bit;
  }

  public void seekToByte(int index)
  {
    position = index * 8;
  }

  public void rewind()
  {
    position = 0;
  }

  public int getBitPosition()
  {
    return position;
  }

  public int getByteIndex()
  {
    return position >> 3;
  }

  /** Bytes passed so far, a partly used last byte included. */
  public int getBytesRead()
  {
    // At bit 13 this gives 2.
    return (position + 7) >> 3;
  }

  public int getLength()
  {
    return getBytesRead();
  }

  public int getRemainingBits()
  {
    // Window size less the cursor; this goes negative once the cursor is moved past the window.
    return (limit - start) * 8 - position;
  }
}
