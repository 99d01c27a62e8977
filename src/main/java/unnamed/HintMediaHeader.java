/*
 * Holds the PDU sizes and bitrates of an "hmhd" box on top of the fields Header handles, as a 16
 * byte tail after the base payload. readBoxes, write and getPayloadSize must agree on that tail:
 * two shorts followed by three ints.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class HintMediaHeader extends Header
{
    private short maxPduSize = 0;
    private short avgPduSize = 0;
    private int maxBitrate = 0;
    private int avgBitrate = 0;
    private int slidingAvgBitrate = 0;

    public HintMediaHeader()
            throws DataIOException
    {
        super();

        init(null, "hmhd", null);
    }

    public long getPayloadSize()
    {
        // 2 + 2 bytes of PDU sizes plus 3 × 4 bytes of bitrates give the 16 extra bytes.
        return super.getPayloadSize() + 16;
    }

    public long readBoxes(DataInput in, long payloadSize, long bytesLeft)
            throws IOException, DataIOException
    {
        long bytesRead = super.readBoxes(in, payloadSize, bytesLeft);

        // Fails before reading when the base fields leave fewer than 16 bytes of the box; for
        // example bytesLeft 20 with 8 already read leaves 12 and throws.
        if (bytesLeft - bytesRead < 16)
        {
            throw new IOException();
        }

        maxPduSize = in.readShort();
        avgPduSize = in.readShort();
        maxBitrate = in.readInt();
        avgBitrate = in.readInt();
        slidingAvgBitrate = in.readInt();

        // Reports the base bytes plus the 16 read here, so the caller can tell how much of the box
        // remains.
        return bytesRead + 16;
    }

    public void setValues(int timeScale, short maxPduSize, short avgPduSize, int maxBitrate, int avgBitrate, int slidingAvgBitrate)
    {
        super.set(timeScale, 0);

        this.maxPduSize = maxPduSize;
        this.avgPduSize = avgPduSize;
        this.maxBitrate = maxBitrate;
        this.avgBitrate = avgBitrate;
        this.slidingAvgBitrate = slidingAvgBitrate;
    }

    public String toString()
    {
        return "HintMediaHeader" + super.toString()
                + " maxPDUsize: " + maxPduSize
                + " avgPDUsize: " + avgPduSize
                + " maxbitrate: " + maxBitrate
                + " avgbitrate: " + avgBitrate
                + " slidingavgbitrate: " + slidingAvgBitrate;
    }

    public void write(RandomAccessFile file)
            throws IOException, DataIOException
    {
        // The base header goes first, and the field order below must match the order readBoxes
        // uses.
        super.write(file);

        file.writeShort(maxPduSize);
        file.writeShort(avgPduSize);

        file.writeInt(maxBitrate);
        file.writeInt(avgBitrate);
        file.writeInt(slidingAvgBitrate);
    }
}
