/*
 * Wraps one hint sample as an 8 byte header (version, 24 bit flags, track reference, packet count,
 * reserved, padding) followed by a data region. writeSample points the sample at a slice of a
 * caller's buffer, while writeData parses a header from a buffer and copies the rest. getChunk
 * then hands out the rebuilt header as chunk 0 and the data slice as chunk 1. Until data is set,
 * the sample reports zero size, zero chunks and no sample entry.
 */
package unnamed;

/**
 * hint sample made of an 8 byte header followed by its data
 */
public class HintSample extends TrackSource
{
    private int version;
    private int flags; // also used to contain offset data
    private int trackRef;
    private int packetCount;

    private int reserved;
    private int padding;

    private byte[] data; // data for hint portion, does not include 8 byte header
    private int dataOffset; // offset within buffer where data starts
    private int dataLength; // amount of actual data in buffer
    private int dataIndex; // index of sample to which referred
    private int sync;

    public int writeSample(byte[] buffer, int offset, int index, int rem, long time)
    {
        // The 8 header bytes come out of the remaining room first, so rem 100 leaves 92 bytes for
        // data.
        int size = rem - 8;
        int bytesWritten = 0;

        // Only the first call attaches data; once data is set, later calls write nothing and
        // return 0.
        if (data == null)
        {
            // determine how much data fits
            if (size > 0)
            {
                bytesWritten = buffer.length - offset;
                sync = 1;

                // Example: buffer length 150 and offset 20 give 130 bytes, more than the 92 that
                // fit, so 92 are taken and sync drops to 0; sync stays 1 only when everything from
                // offset to the end fits.
                if (bytesWritten > size)
                {
                    // only part fits
                    bytesWritten = size;
                    sync = 0;
                }
            }
        }

        if (bytesWritten > 0)
        {
            // have data
            flags = offset;
            // The caller's array is referenced, not copied, so later changes to it show up in this
            // sample's data chunk.
            data = buffer;
            dataOffset = offset;
            dataLength = bytesWritten;
            dataIndex = index;
        }

        return bytesWritten;
    }

    public int writeData(byte[] buffer, int offset, int size)
    {
        // The value parseHeader returns serves both as the source position for the copy and as the
        // amount taken off size.
        int headerSize = parseHeader(buffer, offset, size);

        data = new byte[size - headerSize];
        dataOffset = 0;
        dataLength = size - headerSize;
        dataIndex = -1;

        System.arraycopy(buffer, headerSize, data, dataOffset, dataLength);

        return headerSize + dataLength;
    }

    private int parseHeader(byte[] buffer, int offset, int size)
    {
        BitBuffer bb = new BitBuffer(buffer, offset, size);

        version = bb.readBits(8);
        flags = bb.readBits(24);
        trackRef = bb.readBits(8);
        packetCount = bb.readBits(8);
        reserved = bb.readBits(8);
        padding = bb.readBits(8);

        // The six fields take 8 + 24 + 4 × 8 = 64 bits, so 8 bytes of the header are consumed.
        return offset + bb.getByteIndex();
    }

    private int writeHeader(byte[] buffer, int offset)
    {
        BitBuffer bb = new BitBuffer(buffer, offset);

        bb.writeUnsignedBits(version, 8);
        bb.writeUnsignedBits(flags, 24);
        bb.writeUnsignedBits(trackRef, 8);
        bb.writeUnsignedBits(packetCount, 8);
        bb.writeUnsignedBits(reserved, 8);
        bb.writeUnsignedBits(padding, 8);

        return bb.getByteIndex();
    }

    private byte[] buildHeader()
    {
        byte[] hdr = new byte[8];
        writeHeader(hdr, 0);

        return hdr;
    }

    /**
     * chunk 0 is the header, chunk 1 the data
     */
    public SampleChunk getChunk(int index)
    {
        if (index < 0 || index >= getCount())
        {
            return null;
        }

        if (index == 0)
        {
            // return header
            return new SampleChunk(buildHeader(), 0, 8);
        }

        // return actual data
        return new SampleChunk(data, dataOffset, dataLength, dataIndex);
    }

    public int getSize()
    {
        return data == null ? 0 : (8 + dataLength);
    }

    public int getFlags()
    {
        return sync;
    }

    public TrackSource getDelegate()
    {
        return new HintSample();
    }

    public int getCount()
    {
        return data == null ? 0 : 2; // header + data
    }

    public int getOffset()
    {
        return data == null ? 0 : 1;
    }

    public SampleEntry getSampleEntry(int index)
    {
        // getOffset is 1 only when data is set, so index 0 is the only index accepted.
        if (index < 0 || index >= getOffset())
        {
            return null;
        }

        return new SampleEntry(data, dataLength);
    }

    public void setup(int timeScale, PayloadBox mediaBox)
    {
    }

    public void load(MediaDescription media)
    {
    }
}
