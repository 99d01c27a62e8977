/*
 * Builds the byte form of an RTP hint header: two 16 bit versions, the timescale and a 12 byte
 * entry holding the duration. A 12 byte entry for the maximum packet size and one for the maximum
 * bitrate follow only when those values are nonzero. getSize counts the same entries that
 * writeFields writes, and toBytes allocates exactly that many bytes.
 */
package unnamed;

import java.io.IOException;

public class RtpHintHeader
{
    private int version = 1;
    private int compatVersion = 1;

    private int timescale;
    private int duration;

    private int maxPacketSize;
    private int maxBitrate;

    public RtpHintHeader(int timescale, int duration)
            throws DataIOException
    {
        this.timescale = timescale;
        this.duration = duration;
    }

    public byte[] toBytes()
            throws IOException
    {
        BitBuffer bb = new BitBuffer(getSize());

        writeFields(bb);
        // The buffer is sized by getSize, so both methods must count the same optional entries.
        return bb.buffer;
    }

    private void writeFields(BitBuffer bb)
            throws IOException
    {
        bb.writeUnsignedBits(version, 16);
        bb.writeUnsignedBits(compatVersion, 16);

        bb.writeUnsignedBits(timescale, 32);
        bb.writeUnsignedBits(12, 32); // size
        bb.writeUnsignedBits(1953066355, 32);
        bb.writeUnsignedBits(duration, 32);

        if (maxPacketSize != 0)
        {
            bb.writeUnsignedBits(12, 32); // size
            bb.writeUnsignedBits(1953722991, 32);
            bb.writeUnsignedBits(maxPacketSize, 32);
        }

        if (maxBitrate != 0)
        {
            bb.writeUnsignedBits(12, 32); // size
            bb.writeUnsignedBits(1936618095, 32);
            bb.writeUnsignedBits(maxBitrate, 32);
        }
    }

    public int getSize()
    {
        // With both optional fields zero this is 20 bytes; each nonzero field adds a 12 byte
        // entry, up to 44.
        int bytes = 4 * 4 + 2 * 2;  // two versions, timescale and the first 12 byte entry

        if (maxPacketSize != 0)
        {
            bytes += 3 * 4;
        }
        if (maxBitrate != 0)
        {
            bytes += 3 * 4;
        }

        return bytes;
    }
}
