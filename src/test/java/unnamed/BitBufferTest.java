/*
 * Writes fields of mixed widths into a BitBuffer, reads them back from its bytes, and checks
 * seeking and alignment in a window of a larger array.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BitBufferTest
{
  @Test
  void fieldsCrossingBytesReadBackMsbFirst()
  {
    BitBuffer out = new BitBuffer(8);
    out.writeUnsignedBits(5, 3);
    out.writeUnsignedBits(0x1ABC, 13);
    out.writeBoolean(true);
    out.writeInt(0xCAFEBABE);
    // The 3 bits 101 and the top five bits 11010 of the 13-bit 0x1ABC make 10111010, 0xBA, so
    // fields pack most significant bit first.
    assertEquals(0xBA, out.buffer[0] & 0xFF);
    // The 49 bits written span 7 bytes.
    assertEquals(7, out.getBytesRead());

    BitBuffer in = new BitBuffer(out.buffer);
    assertEquals(5, in.readBits(3));
    assertEquals(0x1ABC, in.readBits(13));
    assertEquals(true, in.readBoolean());
    assertEquals(0xCAFEBABE, in.readBits(32));
  }

  @Test
  void signedAndSixtyFourBitValues()
  {
    BitBuffer out = new BitBuffer(16);
    out.writeBits(-3, 5);
    out.writeLongBits(0x8123456789ABCDEFL, 64);
    out.writeLongBits(-5L, 40);
    BitBuffer in = new BitBuffer(out.buffer);
    assertEquals(-3, in.readSignedBits(5));
    assertEquals(0x8123456789ABCDEFL, in.readLongBits(64));
    assertEquals(-5L, in.readSignedLongBits(40));
    in.skipBits(-40);
    assertEquals(0xFFFFFFFFFBL, in.readLongBits(40));
  }

  @Test
  void alignmentAndPositionsInAWindow()
  {
    byte[] data = { 0, 0, (byte) 0xF0, 0x41, 0x42, 0 };
    // Positions count from offset 2: 24 bits remain, and seeking to byte 0 goes back to 0xF0.
    BitBuffer in = new BitBuffer(data, 2, 3);
    assertEquals(24, in.getRemainingBits());
    assertEquals(1, in.readBits(1));
    in.alignToByte();
    assertEquals(1, in.getByteIndex());
    assertEquals("AB", in.readString(2));
    in.seekToByte(0);
    assertEquals(0xF, in.readBits(4));
    assertEquals(20, in.getRemainingBits());
  }
}
