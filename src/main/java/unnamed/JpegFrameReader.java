/*
 * Describes a JPEG file as one frame whose single sample is the whole file, and extracts its
 * dimensions from the first start-of-frame marker segment. readSampleTable fills table slot 0 and
 * then scans the marker segments. On any failure it sets the fallback size 161 by 121 and returns
 * 1. streamSamples writes one record for the whole file and leaves that same fallback size.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * This class is able to parse a single JPEG image.
 */
public class JpegFrameReader implements VideoFileParser {

    public int flags   = 0x00;
    public int frames  = 0;
    public int samples = 0;
    public int width   = 0;
    public int height  = 0;
    public SampleSink sink = null;
    
    /**
     * Always returns 1; a missing file only produces a warning.
     */
    @Override
    public int countFrames(File mediaFile) {
        int frameCount = 1;  // each image is viewed as a single frame.
        
        if (!mediaFile.exists()) {
            System.out.println("Warning " + mediaFile.getName() + 
                               " doesn't exist.");
        }
        return frameCount;
    }

    @Override
    public int getTotalSize() {
        return samples;
    }

    @Override
    public int getHeight() {
        return height;
    }
    
    @Override
    public int getTimeResolution() {
        return frames;
    }
    
    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setSkipCount(int newSkipCount) {
        flags = newSkipCount;
    }
    
    /**
     * The third array receives the start offset 0 and the fourth the file length, in slot 0 only
     * and only when sizeTableLength is positive; the fifth is not written. Returns 0 once a
     * start-of-frame marker is found and 1 otherwise.
     */
    @Override
    public int readSampleTable(File           mediaFile,
                               int            sizeTableLength,
                               int[]          startTable,
                               int[]          sizeTable,                                   
                               int[]          duration) {
        int   ret           = 0;
        FileInputStream bin = null;
        int   b1            = 0;
        int   b2            = 0;
        int   segmentSize   = 0;
        boolean isFound     = false;
             
        if (sizeTableLength > 0) {
            sizeTable[0]    = (int) mediaFile.length();
            startTable[0]   = 0;
        }
        samples             = 0;
        frames              = 0;

        try {
            bin = new FileInputStream(mediaFile);  // rewind file
        }
        catch (IOException ex) {
            System.out.println("Error [" + ex.getMessage() + 
                               "] opening JPEG image file [" + 
                               mediaFile.getName() + "].");
            width   = 161;
            height  = 121;
            return 1;
        }
        try {
            // The first two bytes, the start-of-image marker, are skipped; the scan begins at the
            // following marker.
            ret  = bin.read();  // read the magic cookies.
            ret  = bin.read();
            while (isFound == false) {    // find the start of frame
                b1  = bin.read();
                b2  = bin.read();
                if ((b1 == -1) || (b2 == -1)) {    // eos?
                    System.out.println("Error:  Could not find start of " +
                                       "frame code in JPEG image file [" +
                                       mediaFile.getName() + "].");
                    width   = 161;
                    height  = 121;
                    return 1;
                }
                // Segment lengths are big-endian and include their own two bytes, so the skip loop
                // below reads segmentSize minus 2 bytes: a length of 16 skips 14.
                segmentSize = (bin.read() << 8) + bin.read();
                // Markers 0xC0 to 0xC3 are start-of-frame segments. After their one-byte sample
                // precision come a 16-bit big-endian height and width, so bytes 0x01 0xE0 give a
                // height of 480.
                if ((b2 == 0xC0) || (b2 == 0xC1) || (b2 == 0xC2) || 
                    (b2 == 0xC3)) { // start of frame?
                    isFound = true;
                    ret = bin.read();  // skip to image height
                    height = (bin.read() << 8) + bin.read();
                    width  = (bin.read() << 8) + bin.read();
                    ret = bin.read();  // skip ahead to next segment's start
                }       // if JPGC
                else {
                    for (int i = 2; i < segmentSize; i++) {  // skip segment
                        ret = bin.read();
                    }
                }
            }       // while
            bin.close();
            return 0;
        }
        catch (IOException ex) {
            System.out.println("Error [" + ex.getMessage() + 
                               "] reading JPEG image file [" + 
                               mediaFile.getName() + "].");
            width   = 161;
            height  = 121;
            return 1;
        }
        finally {
            // Runs on every exit from the scan, including the early returns, so the stream opened
            // above is closed.
            try {
                bin.close();
            }
            catch (IOException ex) {
            }
        }
    }
    
    @Override
    public int streamSamples(File     mediaFile, 
                             SampleSink v) {
        int length = 0;

        // No header is read here, so width and height report the fallback 161 by 121 after this
        // call.
        sink    = v;
        width   = 161;
        height  = 121;
        long fileLength = mediaFile.length();
        // Files of 2^30 bytes or more are written with size -1, smaller ones with their exact
        // length.
        if (fileLength < 1073741824L) {
            length = (int) fileLength;
            sink.writeInt(1);
            sink.writeInt(length);
            sink.writeByte(1);
        }
        else {  // We don't yet support JPEG data files larger than 1 GB!
            sink.writeInt(1);
            sink.writeInt(-1);
            sink.writeByte(1);
        }
        return 0;
    }
}
