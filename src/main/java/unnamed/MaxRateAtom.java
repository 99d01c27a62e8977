/*
 * Stores a "maxr" box of two ints, a maximum bitrate and a window in milliseconds, and reads and
 * writes them in that order after the box header.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MaxRateAtom extends AbstractBox
{
    private int maxBitrate;
    private int windowMs;

    public MaxRateAtom()
            throws DataIOException
    {
        super();

        init(null, "maxr", null);
    }

    public MaxRateAtom(int windowMs)
            throws DataIOException
    {
        // The single value becomes the window, and the bitrate is fixed at 1000.
        this(1000, windowMs);
    }

    public MaxRateAtom(int maxBitrate, int windowMs)
            throws DataIOException
    {
        super();

        init(null, "maxr", null);

        this.maxBitrate = maxBitrate;
        this.windowMs = windowMs;
    }

    public long getPayloadSize()
    {
        // The two 4 byte ints add 8 bytes to the base payload.
        return super.getPayloadSize() + 8;
    }

    public long readBoxes(DataInput in, long payloadSize, long bytesLeft)
            throws IOException, DataIOException
    {
        // At least the 8 bytes of the two ints are needed; fewer throws before anything is read.
        if (bytesLeft < 8)
        {
            throw new IOException();
        }

        maxBitrate = in.readInt();
        windowMs = in.readInt();

        return bytesLeft;
    }

    public void write(RandomAccessFile file)
            throws IOException, DataIOException
    {
        writeHeader(file);

        file.writeInt(maxBitrate);
        file.writeInt(windowMs);
    }
}
