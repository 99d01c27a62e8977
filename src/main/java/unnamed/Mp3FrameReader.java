/*
 * Scans an MPEG audio Layer III byte stream for frame headers with a four-byte window that slides
 * one byte at a time until a valid header appears. It then skips the frame body, whose length is
 * computed from the header's bitrate, sample rate and padding. countFrames only counts frames.
 * readSampleTable also records each frame's samples per frame and byte size, into arrays or as
 * sink records, and leaves the last frame's sample rate, channel count and the total samples in
 * fields the getters return. streamSamples runs readSampleTable with sink set.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the frame headers of an MP3 audio file.
 */
 public class Mp3FrameReader implements VideoFileParser {
 
    public int flags           = 0x00;
    public int sampleRate      = 0;
    public int samples         = 0;
    public int frames          = 0;
    public int   channelCount  = 0;
    public SampleSink sink      = null;
    
    /**
     * Bitrates in kbit/s by bitrate index, row 0 for MPEG-2 and row 1 for MPEG-1 Layer III; index
     * 15 holds -1, but the sync test rejects that index.
     */
    final static private short bitrateTable[][] =
        {
        {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, -1},
        {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, -1}
        };
    
    /**
     * Sample rates by version row and 2-bit rate index; the zero column is for index 3, which the
     * sync test rejects, so it is never used as a divisor.
     */
    final static private int sampleRateTable[][] =
        {
        {22050, 24000, 16000, 0}, {44100, 48000, 32000, 0}
        };
    
    /**
     * 576 samples per frame for the version bit 0 row and 1152 for MPEG-1.
     */
    final static private short samplesPerFrameTable[] = {576, 1152};
 
    /**
     * Returns the number of valid headers found, at least 1 even for an empty or header-free file.
     * It returns -1 if the file can't be opened or read, and 1 if closing fails.
     */
    @Override
    public int countFrames(File mediaFile) {
        int[]  header   = new int[4];
        int    frameNum = 0;
        boolean frameEnd  = true;
        FileInputStream bin = null;
        
        try {
            bin = new FileInputStream(mediaFile);  // rewind the audio in
        }
        catch (IOException ex) {
        System.out.println("Error [" + ex.getMessage() + 
                               "] rewinding mp3 audio file.");
            return -1;
        }        
        
        try {
            // Fills the window with the first four bytes; a shorter file leaves frameEnd false, so
            // the loop never runs.
            header[0]   = bin.read();
            if (header[0] == -1) {
                frameEnd = false;
            } 
            if (frameEnd) {
                header[1]   = bin.read();
                if (header[1] == -1) {
                    frameEnd = false;
                }
            }
            if (frameEnd) {            
                header[2]   = bin.read();                
                if (header[2] == -1) {
                    frameEnd = false;
                }
            }            
            if (frameEnd) {
                header[3] = bin.read();
                if (header[3] == -1) {
                    frameEnd = false;
                }
            }
    
            while (frameEnd) {
                // A header needs 0xFF, the top three bits of the next byte set, layer bits equal
                // to 01 (Layer III), a bitrate index other than 15 and a sample rate index other
                // than 3.
                boolean isSynch = ((header[0] & 0xFF) == 255) &&
                                  ((header[1] & 0xE0) == 0xE0) &&
                                  ((header[1] & 6) != 0) &&
                                  ((header[2] & 0xF0) != 240) &&
                                  (((header[2] & 0x0C) != 0x0C)) &&
                                  ((((((header[1] & 0xFF) >> 1) & 3) == 1)));
                if (isSynch) {
                    int     sampleSize  = 0;
                    frameNum++;
                    int bitRate         = 128;
                    int padBits         = 0;
                    int version         = 1;  
                    int   samplesPerFrame = 1152;
                    int rp             = 0;
                    int rateIdx         = 0;
    
                    // Bit 3 of the second byte selects the table row: 1 for MPEG-1, 0 for the
                    // lower-rate MPEG-2 row.
                    version         = ((header[1] & 0xFF) >> 3) & 1;
                    samplesPerFrame = samplesPerFrameTable[version];
                    int vbrIdx = ((header[2] & 0xFF) >> 4) & 15;
                    if (vbrIdx == 0) {
                        sampleSize  = 48;  // no bitrate index: fixed frame size
                    } 
                    else {
                        rp          = (((header[2] & 0xFF) >> 2) & 3);
                        padBits     = (((header[2] & 0xFF) >> 1) & 1);
                        rateIdx     = sampleRateTable[version][rp];
                        // Frame length in bits is samplesPerFrame times the bitrate over the
                        // sample rate, rounded down to whole bytes, plus 8 bits when padded. For
                        // MPEG-1 at 128 kbit/s and 44100 Hz, 1152*1000*128/44100 = 3343, masked to
                        // 3336, gives 417 bytes, or 418 with padding.
                        bitRate     = (samplesPerFrame * 1000 *
                                       bitrateTable[version][vbrIdx]) /
                                       rateIdx;
                        bitRate    &= ~7;
                        if (padBits == 1) {
                            bitRate += 8;
                        }
                        sampleSize = (bitRate >> 3);
                    }
                    sampleSize -= 4;  // four bytes consumed by header
                    // Skips the body; reaching end of file ends the scan, with this frame already
                    // counted.
                    while (sampleSize > 0) {
                        int t1 = bin.read();
                        if (t1 == -1) {
                            frameEnd = false;
                            sampleSize = 0;
                        }
                        sampleSize--;
                    }
                    // The next four bytes become the new candidate header.
                    header[0] = bin.read();
                    if (header[0] == -1) {
                        frameEnd = false;
                    }
                    if (frameEnd) {
                        header[1] = bin.read();
                        if (header[1] == -1) {
                            frameEnd = false;
                        }
                    }
                    if (frameEnd) {
                        header[2] = bin.read();
                        if (header[2] == -1) {
                            frameEnd = false;
                        }
                    }
                    if (frameEnd) {
                        header[3] = bin.read();
                        if (header[3] == -1) {
                            frameEnd = false;
                        }
                    }
                }           // synch
                else {
                    // No header here, so the window shifts one byte and reads one more; headers
                    // can therefore be found at any byte offset.
                    header[0] = header[1];
                    header[1] = header[2];
                    header[2] = header[3];
                    header[3] = bin.read();
                    if (header[3] == -1) {
                        frameEnd = false;
                    }
                }
            }   
        }   // try
        catch (IOException ex) {
            System.out.println("Error [" + ex.getMessage() + 
                               "] reading mp3 audio file.");
            closeQuietly(bin);
            return -1;
        }
        // An empty file or one with no valid header still reports one frame.
        if (frameNum == 0) {
            frameNum = 1;
        }
        if (bin != null) {
            try {
                bin.close();
            }
            catch (IOException ex) {
                System.out.println("Error [" + ex.getMessage() + 
                                   "] closing media data file.");
                return 1;                                   
            }
        }
        return frameNum;
    }

    /**
     * Reports the total samples summed by readSampleTable.
     */
    @Override
    public int getTotalSize() {
        return samples;
    }

    /**
     * Reports the channel count of the last frame seen by readSampleTable.
     */
    @Override
    public int getHeight() {
        return channelCount;
    }
    
    /**
     * Reports the sample rate of the last frame seen by readSampleTable.
     */
    @Override
    public int getTimeResolution() {
        return sampleRate;
    }
    
    @Override
    public int getWidth() {
        return frames;
    }

    @Override
    public void setSkipCount(int newSkipCount) {
        flags = newSkipCount;
    }
    
    /**
     * Per frame, the third array receives samples per frame and the fourth the frame's byte size,
     * both at tableIndex and only below sizeTableLength. In sink mode the same values are written
     * as samples, size and a flag byte of 1. Returns 0 on success, -1 if the file can't be opened
     * and 1 on read or close errors.
     */
    @Override
    public int readSampleTable(File           srcFile, int sizeTableLength,
                               int[]          startTable, int[]  sizeTable,                                     
                                int[]         duration) {
        int[] header        = new int[4];
        int    ret          = 0;
        FileInputStream bin = null;
        int count           = 0;
        int tableIndex      = 0;
        int mediaSize       = 0;
        boolean frameEnd    = true;
        final int checkSum  = 4;   // The mp3 audio frame header is 4 bytes
        int  bitRate        = 128;
        int  totalSamples   = 0;
        short samplesPerFrame = 0;
        int padBits         = 0;
        int version         = 1;  
        int vbr             = 0;
        int rp              = 0;
        int rateIdx         = 0;
        // Starts at 1 and is replaced on each header, so it ends as the last frame's channel
        // count.
        channelCount        = 1;
        
        try {
            bin = new FileInputStream(srcFile);  // rewind the audio in
        }
        catch (IOException ex) {
            System.out.println("Error [" + ex.getMessage() + 
                               "] rewinding mp3 audio file.");
            return -1;
        }
        
        try {
            header[0] = bin.read();
            if (header[0] == -1) {
                frameEnd = false;
            } 
            if (frameEnd) {
                header[1] = bin.read();
                if (header[1] == -1) {
                    frameEnd = false;
                }
            }
            if (frameEnd) {            
                header[2] = bin.read();                
                if (header[2] == -1) {
                    frameEnd = false;
                }
            }            
            if (frameEnd) {
                header[3] = bin.read();
                if (header[3] == -1) {
                    frameEnd = false;
                }
            }
            while (frameEnd) {
                // On each header, channel mode 3 in the top two bits of the fourth byte gives 1
                // channel and any other mode gives 2.
                if (((header[0] &  0xFF) == 255) &&
                    ((header[1] & 0xE0) == 0xE0) &&
                    ((header[1] & 6) != 0) &&
                    ((header[2] & 0xF0) != 240) &&
                    ((header[2] & 0x0C) != 0x0C) &&
                    ((((((header[1] & 0xff) >> 1) & 3) == 1))) ) 
                { // if synch begins
                    // test for channel mode
                    channelCount = (((header[3] >> 6) & 3) == 3) ? 1 : 2;
                    // count holds the bytes since the previous header was recorded. It is flushed
                    // as that frame's size only once samplesPerFrame is non-zero, that is, after
                    // the first header, so bytes skipped before the first header stay in count and
                    // become part of the first frame's size.
                    if (count > 0) {
                    // if there is a Media Data (mdat) queue
                        if (samplesPerFrame > 0) {
                            if (sink == null) {
                                if (tableIndex < sizeTableLength) {
                                    sizeTable[tableIndex] = count;
                                }
                            }
                            else {
                                sink.writeInt(count); 
                                sink.writeByte(1);
                            }
                            count = 0;
                            tableIndex++;
                        }
                    }
                    version         = ((header[1] & 0xFF) >> 3) & 1;
                    samplesPerFrame = samplesPerFrameTable[version];
                    vbr     = (header[2] & 0xFF) >> 4;
                    vbr     &= 15;
                    if (vbr == 0) {
                        mediaSize  = 48;  // no bitrate index: fixed frame size
                    } 
                    else {
                        rp          = (((header[2] & 0xFF) >> 2) & 3);
                        padBits     = (((header[2] & 0xFF) >> 1) & 1);
                        rateIdx     = sampleRateTable[version][rp];
                        bitRate     = (samplesPerFrame * 1000 *
                                       bitrateTable[version][vbr])/rateIdx;
                        bitRate    &= ~7;
                        if (padBits == 1) {
                            bitRate += 8;
                        }
                        mediaSize = (bitRate >> 3);
                    }
                    // samplesPerFrame is written before the frame's size is known. The size
                    // follows at the next header or at end of file, so sink records arrive in
                    // samples, size, flag order.
                    if (sink == null) {
                        if (tableIndex < sizeTableLength) {
                            startTable[tableIndex] = samplesPerFrame;
                        }
                    }
                    else {
                        sink.writeInt(samplesPerFrame);
                    }
                    totalSamples += samplesPerFrame;
                // read ahead to find the next synch
                    mediaSize -= checkSum;  // 4 bytes consumed by header
                    // Body bytes are counted here. Together with the four bytes of the next header
                    // counted below, the flushed total equals this frame's length: 413 + 4 = 417
                    // for a 417-byte frame.
                    while (mediaSize > 0) {
                        int b1 = bin.read();
                        if (b1 == -1) {
                            frameEnd = false;
                            mediaSize = 0;
                        }
                        else {
                            mediaSize--;
                            count++;
                        }
                    }
                    header[0] = bin.read();
                    if (header[0] == -1) {
                        frameEnd = false;
                    }
                    if (frameEnd) {
                        count++;
                        header[1] = bin.read();
                        if (header[1] == -1) {
                            frameEnd = false;
                        }
                    }
                    if (frameEnd) {
                        count++;
                        header[2] = bin.read();
                        if (header[2] == -1) {
                            frameEnd = false;
                        }
                    }
                    if (frameEnd) {
                        count++;         
                        header[3] = bin.read();
                        if (header[3] == -1) {
                            frameEnd = false;
                        }
                    }
                    if (frameEnd) {
                        count++;
                    }
                }           // synch
                else {
                    header[0] = header[1];
                    header[1] = header[2];
                    header[2] = header[3];
                    header[3] = bin.read();
                    if (header[3] == -1) {
                        frameEnd = false;
                    }
                    else {
                        // Bytes passed over while searching are counted into the current frame's
                        // size.
                        count++;
                    }
                }
            }   // while
            // At end of file no following header was counted, so four bytes are added back: a
            // final 417-byte frame ending the file has count 413 and is recorded as 417.
            if (count > 0) {
                if (sink == null) {
                    if (tableIndex < sizeTableLength) {
                        sizeTable[tableIndex] = count + checkSum;
                    }
                }
                else {
                    sink.writeInt(count + checkSum); 
                    sink.writeByte(1);
                }
            }
        }   // try
        catch (IOException ex) {
            System.out.println("Error [" + ex.getMessage() + 
                               "] reading mp3 audio file.");
            closeQuietly(bin);
            return 1;
        }
        // sampleRate becomes the last computed rate and stays 0 if no header had a non-zero
        // bitrate index; samples is the sum of samplesPerFrame over all headers.
        sampleRate = rateIdx;
        samples = totalSamples;
        if (bin != null) {
            try {
                bin.close();
            }
            catch (IOException ex) {
                System.out.println("Error [" + ex.getMessage() + 
                                   "] closing media data file.");
                return 1;                                   
            }
        }
       return ret;
    }
    
    @Override
    public int streamSamples(File mediaFile, SampleSink v) {
        int ret = 0;
             
        // sink is set only around this call, with zero-length null tables so that readSampleTable
        // writes only to the sink, and is cleared afterwards.
        sink = v;
        ret = readSampleTable(mediaFile, 0, null, null, null);
        sink = null;
        return ret;
    }

    /**
     * Closes the stream on the read-error paths and ignores any failure, so the error result
     * already chosen is returned.
     */
    private static void closeQuietly(FileInputStream in) {
        try {
            in.close();
        }
        catch (IOException ignored) {
        }
    }
 }
