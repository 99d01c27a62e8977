/*
 * Describes one stored sample by its place and timing in a RandomAccessFile and loads its bytes
 * only when they are first asked for. getData seeks to offset, reads exactly size bytes once and
 * returns that same cached array on later calls.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * chunk whose data is read on demand from its offset in the original file
 */
public class FileChunk extends BaseBox
{
    private RandomAccessFile file;
    /**
     * Stays null until the first getData call; after that it holds the cached bytes.
     */
    private byte[] data;
    private int offset;
    public int size;
    public int flags;
    public double startTime;
    public double duration;
    private boolean keyFrame;
    public boolean sync;
    public long timestamp;

    public FileChunk(RandomAccessFile file, int offset, int size, int flags, double startTime, double duration, boolean keyFrame, boolean sync, long timestamp)
    {
        this.file = file;

        // read right from original file
        this.offset = offset;
        this.size = size;
        this.flags = flags;
        this.startTime = startTime;
        this.duration = duration;
        this.keyFrame = keyFrame;
        this.sync = sync;
        this.timestamp = timestamp;
    }

    public FileChunk(RandomAccessFile f, int offset, int size, int flags, double time, double duration, boolean keyFrame)
    {
        // Chunks built this way are not marked sync and carry timestamp 0.
        this(f, offset, size, flags, time, duration, keyFrame, false, 0);
    }

    public byte[] getData()
            throws IOException
    {
        if (data == null)
        {
            data = new byte[size];

            // read all into memory if not read yet
            file.seek(offset);
            file.readFully(data);
        }

        return data;
    }

    public boolean isKeyFrame()
    {
        return keyFrame;
    }
}
