/*
 * Parses AAC audio that is either an ADTS stream of self-delimiting frames or an ADIF header,
 * reading it through a BitReader. countFrames walks the ADTS headers to count frames.
 * readSampleTable walks them again to fill per-frame size and duration tables or, when sink is
 * set, to write one duration, size and flag record per frame to it. streamSamples sets sink for
 * the length of one readSampleTable call. That call's totals land in frameCount and sampleCount,
 * which the getters report. ADIF or unrecognised input is treated as one sample covering the data
 * after the 4-byte header.
 */
package unnamed;

import java.io.File;

/**
 * AAC Frame Reader
 */
public class AacFrameReader implements VideoFileParser {

    /**
     * Indexed by the 4-bit ADTS sampling frequency index held in bits 2-5 of the third header
     * byte, so index 4 maps to 44100 and index 3 to 48000. Only indices 0-11 have entries, which
     * is why headers with a larger index end the frame scan.
     */
    private static final int[] SAMPLE_RATES =
        {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
        12000, 11025, 8000};
    public int flags       = 0x00;
    public int frameCount  = 0;
    public int sampleCount = 0;
    public int channels    = 0;
    public int sampleRate  = 0;
    /**
     * When non-null, readSampleTable writes each frame's record here instead of filling the
     * arrays; streamSamples sets it for one call and clears it afterwards.
     */
    public SampleSink sink  = null;
    
    /**
     * Returns the number of ADTS frames less those whose first payload byte carries element value
     * 5, skipping the subtraction when it would leave zero frames; non-ADTS input counts as 1
     * frame.
     */
    @Override
    public int countFrames(File mediaFile) {
        int frames              = 0;
        int sample              = 0;
        
        BitReader bits =  new BitReader(mediaFile);
        if (bits != null) {
            bits.reset();
            byte[] header = new byte[4];
            header[0] = (byte) bits.readByte();
            header[1] = (byte) bits.readByte();
            header[2] = (byte) bits.readByte();
            header[3] = (byte) bits.readByte();
            // An ADTS header starts with the 12-bit syncword 0xFFF, checked across the first byte
            // and the high nibble of the second.
            if (((header[0] & 0xff) == 0xFF) && 
                ((header[1] & 0xF0) == 0xF0)) {
                int     layer           = 0;
                int     protBit         = 0;
                int     adtsSize        = 0;
                int     fillCount       = 0;
                boolean frameFound      = true;
                while (frameFound) {
                    // The lowest bit of the second byte is protection_absent, so the two CRC bytes
                    // after the 7-byte fixed header are read only when this bit is 0.
                    if (((header[1] & 1) == 1) ) {
                        protBit = 1;  // no CRC
                    }
                    else {
                        protBit = 0;
                    }
                    if (layer != 0) {
                        adtsSize    = bits.readBits(13);
                        sample      = bits.readBits(11);
                    } else {
                        // The low two bits of the fourth byte plus the next 11 bits form the
                        // 13-bit frame length, which counts header, CRC and payload. The following
                        // 11 and 2 bits complete the 7-byte header and are discarded. A 371-byte
                        // frame without CRC leaves 364 payload bytes after the subtraction below.
                        adtsSize    = ((header[3] & 0x3) << 11) +
                                       bits.readBits(11);
                        sample      = bits.readBits(11);
                        sample      = bits.readBits(2);
                    } 
                    adtsSize -= 7;
                    // With a CRC the two CRC bytes are consumed and excluded from the payload
                    // count, so a 371-byte frame leaves 362.
                    if (protBit == 0) {
                        sample      = bits.readByte();
                        sample      = bits.readByte();
                        adtsSize   -= 2;
                    }
                    // only the first payload byte is inspected for a fill element
                    if (adtsSize > 0) {
                        sample = bits.readByte();
                        adtsSize--;
                        if (layer != 0) {
                            if (((sample >> 3) & 0x07) == 5) {
                                fillCount++;
                            }
                        } else {
                            // The top three bits of the first payload byte are compared with 5;
                            // matching frames are tallied and later subtracted from the frame
                            // count.
                            if (((sample >> 5) & 0x07) == 5) {
                                fillCount++;
                            }
                        }
                    }
                    // Skips the rest of the payload byte by byte so the reader lands on the next
                    // header.
                    while (adtsSize > 0) {
                        bits.readByte();
                        adtsSize--;
                    }
                    frames++;
                    // The next four bytes must again carry the syncword and a sampling index of 11
                    // or less. The mask 0x3C keeps the index shifted left by two, so index 12
                    // gives 48, which is above 44. Otherwise scanning stops and any trailing data
                    // is ignored.
                    if (bits.available() > 0) {
                        header[0] = (byte) bits.readByte();
                        header[1] = (byte) bits.readByte();
                        header[2] = (byte) bits.readByte();
                        header[3] = (byte) bits.readByte();
                        if (((header[0] & 0xff) != 0xFF) ||
                            ((header[1] & 0xF0) != 0xF0) ||
                            ((header[2] & 0x3C) > (11 << 2))) {
                            frameFound = false;
                        }
                    }
                    else {
                        frameFound = false;
                    }
                }   // while
                // Subtracts only when at least one frame would remain; if every frame matched, for
                // example 3 of 3, the count stays 3.
                if (frames > fillCount) {
                    frames -= fillCount;
                }
            } else {
                // The 4 header bytes are decoded with the platform default charset and compared
                // with the ADIF magic; whatever is parsed after it, a non-ADTS file is reported as
                // a single frame.
                String line = new String(header);
                if (line.equals("ADIF")) {
                    int copyRight = bits.readBits(1);
                    if (copyRight > 0) {
                        int li = 0;
                        while (li < 9) {
                            sample  = bits.readByte();
                            li++;
                        }
                    }
                    int homo    = bits.readBits(1);
                    int dervitive = bits.readBits(1);
                    int transpose = bits.readBits(1);
                    int bitRate   = bits.readBits(23);
                    sample  = bits.readBits(4);
                    // A 20-bit field follows only when the third flag bit is 0.
                    if (transpose == 0) {
                        sample  = bits.readBits(20);
                    }
                    sample      = bits.readBits(4);
                    sample      = bits.readBits(2);
                    sample      = bits.readBits(4);
                }
                frames = 1;
            }
            bits.close();
        }
        else {
            frames = 1;
        }
        return frames;
    }

    /**
     * Returns the track duration accumulated by the last readSampleTable call.
     */
    @Override
    public int getTotalSize() {
        return sampleCount;
    }

    @Override
    public int getHeight() {
        return sampleRate;
    }
    
    /**
     * Returns frameCount, which readSampleTable sets to the first frame's sample rate.
     */
    @Override
    public int getTimeResolution() {
        return frameCount;
    }
    
    @Override
    public int getWidth() {
        return channels;
    }

    @Override
    public void setSkipCount(int newSkipCount) {
        flags = newSkipCount;
    }
    
    /**
     * Walks the ADTS frames again. For each frame it records its payload size, excluding header
     * and CRC, and a duration of 1024 times one plus the header's final 2-bit field, into size and
     * duration at mediaIdx, or into sink when set. start is never written. Afterwards frameCount
     * holds the first frame's sample rate and sampleCount the accumulated track duration; the
     * return value is always 0.
     */
    @Override
    public int readSampleTable(File mediaFile,
                               int  sizeTableLength,
                               int  duration[],
                               int  size[],
                               int  start[]) {
        int frameSize           = 0;
        int ret                 = 0;
        int trackDuration       = 0;
        int s2                  = 0;
        int mediaIdx            = 0;
        int newFrameSize        = 0;
        int currSampleRate      = 0;
        int firstSampleRate     = 0;
        // bitRate is overwritten from an ADIF header; for input that is neither ADTS nor ADIF the
        // 128000 default is what the single-sample duration is computed with.
        int bitRate             = 128000;
        int channelCount        = 2;
        int sample              = 0;
        
        BitReader bits =  new BitReader(mediaFile);
        if (bits != null) {
            bits.reset();
            byte[] header = new byte[4];
            header[0] = (byte) bits.readByte();
            header[1] = (byte) bits.readByte();
            header[2] = (byte) bits.readByte();
            header[3] = (byte) bits.readByte();
            if (((header[0] & 0xff) == 0xFF) && 
                ((header[1] & 0xF0) == 0xF0)) {
                int     layer           = 0;
                int     fillCount       = 0;
                int     samplesInFrame  = 1024;
                int     adtsFrameSize   = 7;
                int     adtsSize        = 0;
                boolean frameFound      = true;
                while (frameFound) {
                    // Header size in bits: 28 fixed plus 28 variable bits make 56, or 7 bytes, and
                    // a CRC adds 16 bits for 9 bytes. frameSize holds this in bytes and is
                    // subtracted from the 13-bit frame length to give the payload size.
                    if (layer != 0) {
                        adtsFrameSize   = 30;
                    } else {
                        adtsFrameSize   = 28;
                    }
                    adtsFrameSize += 28;
                    if ((header[1] & 1) == 0) {
                        adtsFrameSize += 16;         // CRC present
                    }
                    frameSize       = adtsFrameSize >> 3;
                    if (layer != 0) {
                        adtsSize    = bits.readBits(13);
                        sample      = bits.readBits(11);
                        sample      = bits.readByte();
                        channelCount =((sample & 0xC0) >> 6) + 1;
                        adtsSize--;
                    } else {
                        // Same 13-bit frame length as in countFrames; channelCount is the header's
                        // final 2-bit field plus one, so 0 gives 1 and 1 gives 2.
                        adtsSize    = ((header[3] & 0x3) << 11) +
                                       bits.readBits(11);
                        sample      = bits.readBits(11);
                        channelCount = bits.readBits(2) + 1;
                    }
                    // Arrays are only written below sizeTableLength, which keeps the streaming
                    // call, with null arrays and length 0, away from them.
                    if (sink == null) {
                        if (mediaIdx < sizeTableLength) {
                            size[mediaIdx] = adtsSize - frameSize;
                        }
                    }
                    else {
                        newFrameSize = adtsSize - frameSize;
                    }
                    // header[2] is a signed byte, but the shift and the 0x0f mask still yield the
                    // 4-bit index; an index of 12 or more keeps the previous frame's rate.
                    sample = (header[2] >> 2) & 0x0f;
                    if (sample < 12) {
                        currSampleRate = SAMPLE_RATES[sample];
                    }
                    // The first frame fixes the reference rate that later frames' durations are
                    // scaled against.
                    if (mediaIdx == 0) {
                        firstSampleRate = currSampleRate;
                    }
                    // channelCount times 1024, so a field of 0 gives 1024 and a field of 1 gives
                    // 2048.
                    samplesInFrame = channelCount << 10;
                    if (sink == null) {
                        if (mediaIdx < sizeTableLength) {
                            // Durations are in units of the first frame's rate, and a frame at
                            // another rate is rescaled and rounded. With a first rate of 44100, a
                            // 22050 frame and channelCount 1 get 1024*44100/22050 + 0.5 = 2048.5,
                            // stored as 2048.
                            if (currSampleRate == firstSampleRate) {
                                duration[mediaIdx] = samplesInFrame;
                                trackDuration += duration[mediaIdx];
                            }
                            else {
                                System.out.println("Warning:  " +
                                                   "Inconsistent sample " +
                                                   "rates.");
                                duration[mediaIdx] = 
                                    (int) (1024.0 * 
                                            channelCount * 
                                            firstSampleRate / 
                                            currSampleRate + 0.5);
                                trackDuration += duration[mediaIdx];
                            }
                           
                        }
                    }
                    else {
                        // Streaming writes samples, payload size and a flag byte of 1 per frame;
                        // trackDuration is not increased on this path.
                        sink.writeInt(samplesInFrame); 
                        sink.writeInt(newFrameSize);
                        sink.writeByte(1);
                    }
                    if ((header[1] & 1) == 0) {
                    // if the CRC protection is implemented
                        s2 = bits.readByte();
                        sample = bits.readByte();
                    }
                    // The CRC bytes are already consumed but still part of frameSize, so s2 is the
                    // payload length alone.
                    s2 = adtsSize - frameSize;
                    // only the first payload byte is inspected for a fill element
                    if (s2 > 0) {
                        sample = bits.readByte();
                        s2--;
                        // Here fillCount is a per-frame flag rather than a tally: 1 when the
                        // payload's first byte has top bits 5, otherwise 0, and unchanged when the
                        // frame has no payload.
                        if (((sample & 0xff) >> 5) == 5) {
                            fillCount = 1;
                        }
                        else {
                            fillCount = 0;
                        }
                    }
                    while (s2 > 0) {
                        sample = bits.readByte();
                        s2--;
                    }
                    if ((layer != 0) && ((sample & 0x3f) != 0) &&
                        (sink == null) && (mediaIdx < sizeTableLength)) {
                        size[mediaIdx]++;
                    }
                    // A flagged frame does not advance mediaIdx, so the next frame overwrites its
                    // size and duration entries, although its duration was already added to
                    // trackDuration. In streaming mode its record has already been written.
                    if (fillCount == 0) {
                        mediaIdx++;    
                    }
                    if (bits.available() > 0) {
                    // if there is more data to process
                        header[0] = (byte) bits.readByte();
                        header[1] = (byte) bits.readByte();
                        header[2] = (byte) bits.readByte();
                        header[3] = (byte) bits.readByte();
                        // Same stop rule as countFrames: a missing syncword or a sampling index
                        // above 11 ends the walk.
                        if (((header[0] & 0xff) != 0xFF) ||
                            ((header[1] & 0xF0) != 0xF0) ||
                            ((header[2] & 0x3C) > (11 << 2))) {
                            frameFound = false;
                        }
                    }
                    else {
                        frameFound = false;
                    }
                }   // while

            } else {
                String line = new String(header);
                if (line.equals("ADIF")) {
                    int copyRight = bits.readBits(1);
                    if (copyRight > 0) {
                        int li = 0;
                        while (li < 9) {
                            sample  = bits.readByte();
                            li++;
                        }
                    }
                    int homo    = bits.readBits(1);
                    int dervitive = bits.readBits(1);
                    int transpose = bits.readBits(1);
                    bitRate       = bits.readBits(23);
                    sample  = bits.readBits(4);
                    if (transpose == 0) {
                        sample  = bits.readBits(20);
                    }
                    sample      = bits.readBits(4);
                    sample      = bits.readBits(2);
                    sample      = bits.readBits(4);
                }
                // ADIF or unrecognised input becomes one sample of all bytes still available, with
                // duration 8*bytes/bitRate in integer division. For example, 16000 bytes at 128000
                // give 1, and anything under 16000 bytes gives 0.
                if (sink == null) {
                    int dataSize = bits.available();
                    if (mediaIdx < sizeTableLength) {
                        size[mediaIdx] = dataSize;
                    }
                    int sampleDuration = 
                        (8 * dataSize)/bitRate;
                    int rate = (bitRate * 8)/1000;
                    int fs = dataSize/(rate * 16);
                    if (mediaIdx < sizeTableLength) {
                        duration[mediaIdx] = sampleDuration;
                    }
                    trackDuration += sampleDuration;
                }
                else {
                    sample = bits.available();
                    int sampleDuration = (8 * sample)/bitRate;
                    sink.writeInt(sampleDuration);
                    sink.writeInt(sample);
                    sink.writeByte(1);
                    trackDuration += sampleDuration;
                }
                // Advances past the single entry so the index matches the one sample recorded.
                mediaIdx++;
            }
            bits.close();
        }
        else {
            trackDuration   = 0;
            firstSampleRate = 0;
        }
        // frameCount gets the first frame's sample rate, which stays 0 for ADIF input.
        frameCount = firstSampleRate;
        sampleCount = trackDuration;    
        return ret;
    }
    
    @Override
    public int streamSamples(File mediaFile, SampleSink v) {
        int ret = 0;
        
        // sink is cleared in finally so an exception cannot leave later readSampleTable calls
        // writing to the stream.
        sink = v;
        try {
            ret = readSampleTable(mediaFile, 0, null, null, null);
        } finally {
            sink = null;
        }
        return ret;
    }
}
