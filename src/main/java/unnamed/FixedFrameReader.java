/*
 * Treats a file as a sequence of 24-byte frames without reading its contents, so only the file
 * length matters. countFrames rounds down to whole frames, while streamSamples writes a duration
 * 1, size 24, flag 1 record for every started 24-byte chunk.
 */
package unnamed;

import java.io.File;

/**
 * FixedFrameReader extracts frames without interpreting the data.
 * Each fixed size sample is a single frame.
 */
public class FixedFrameReader implements VideoFileParser {

    public int     flags   = 0x00;
    public int     byteCount   = 0;
    public int     frameCount  = 0;
    public int     sampleCount = 0;
    public int     bitrate     = 0;
    public SampleSink sink  = null;
    
    /**
     * Integer division drops a trailing partial frame, so 100 bytes give 4.
     */
    @Override
    public int countFrames(File mediaFile) {
        long total   = mediaFile.length();
        int frameSize   = 24;
        return (int) (total/frameSize);
    }

    @Override
    public int getTotalSize() {
        return frameCount;
    }

    @Override
    public int getHeight() {
        return bitrate;
    }
    
    @Override
    public int getTimeResolution() {
        return byteCount;
    }
    
    @Override
    public int getWidth() {
        return sampleCount;
    }

    @Override
    public void setSkipCount(int newSkipCount) {
        flags = newSkipCount;
    }
    
    /**
     * Returns 0 without touching the tables.
     */
    @Override
    public int readSampleTable(File mediaFile,
                               int  sizeTableLength,
                               int  duration[],
                               int  size[],
                               int  start[]) {
        return 0;
    }
    
    @Override
    public int streamSamples(File mediaFile, SampleSink v) {
        int    ret          = 0;
        int frameSize       = 24;
        sink                = v;
        long total          = mediaFile.length();
        frameSize           = 24;
        
        // Files under 1 GB are counted down in an int, larger ones in the long. Each loop emits
        // one record per 24 bytes, including a final partial chunk, so 100 bytes give 5 records
        // where countFrames gives 4.
        if (total < 1073741824L) {
            int length      = (int) total;
            while (length > 0) {
                sink.writeInt(1);
                sink.writeInt(frameSize);
                sink.writeByte(1);
                length -= frameSize;
            }
        }
        else {
            while (total > 0) {
                sink.writeInt(1);
                sink.writeInt(frameSize);
                sink.writeByte(1);
                total -= frameSize;
            }
        }
        return ret;
    }
}
