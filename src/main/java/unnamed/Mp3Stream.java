/*
 * Reads an MP3 stream frame by frame. readFrame keeps up to 8192 bytes in buffer, finds a frame
 * header, parses it into the header fields and copies the frame into frameData, and readPacket
 * wraps that frame in a MediaSample. open reads the first frame, accepts only a set version bit
 * (MPEG-1 or MPEG-2), and takes the duration from a Xing tag in that frame when one is present.
 * Timestamps count samples, with the sample rate as the time base.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class Mp3Stream extends MediaReader {
    /**
     * Rows are indexed by mpegVersion (0 for the MPEG-2 rates, 1 for MPEG-1) and columns by the
     * 2-bit sample rate index; index 3 is reserved.
     */
    private static final int[][] sampleRateTable = new int[][] {
            { 22050, 24000, 16000, 0 }, { 44100, 48000, 32000, 0 } };

    /**
     * Layer III bitrates in kbit/s, indexed by mpegVersion and the 4-bit bitrate index; indexes 0
     * and 15 hold 0.
     */
    private static final int[][] bitrateTable = new int[][] {
            { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0 },
            { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320,
                    0 } };

    private static final int[] samplesPerFrame = new int[] { 576, 1152 };

    private InputStream input;

    private int sampleRate = -1;

    private int channelMode;

    private long totalDuration;

    private long position;

    private long frameDuration;

    private int layerOrVersion;

    private int mpegVersion;

    private boolean hasCrc;

    private int bitrateIndex;

    private int bitrate;

    private int sampleRateIndex;

    private int frameSize;

    /**
     * Bytes read but not yet consumed lie between bufferOffset and bufferFill.
     */
    public byte[] buffer = new byte[8192];

    public int bufferFill = 0;

    public int bufferOffset = 0;

    /**
     * Frame cut out by readFrame but not yet returned; readFrame does nothing while it is set.
     */
    public byte[] frameData = null;

    private final long findDuration() {
        long frameCount = 0;
        int headerOffset = 4 + sideInfoSize();
        byte[] frameBuffer = frameData;

        // Look for the Xing header
        if (headerOffset + 4 < frameData.length
                && frameBuffer[headerOffset] == 0x58
                && frameBuffer[headerOffset + 1] == 0x69
                && frameBuffer[headerOffset + 2] == 0x6E
                && frameBuffer[headerOffset + 3] == 0x67) {

            headerOffset += 4;
            // flags bit 0 indicates framecount present.
            if ((frameBuffer[headerOffset + 3] & 0x1) != 0) {
                headerOffset += 4;
                int nframes = ((frameBuffer[headerOffset] & 0xFF) << 24)
                        + ((frameBuffer[headerOffset + 1] & 0xFF) << 16)
                        + ((frameBuffer[headerOffset + 2] & 0xFF) << 8)
                        + ((frameBuffer[headerOffset + 3] & 0xFF) << 0);
                if (nframes > 0) {
                    // Gives milliseconds: 1000 MPEG-1 frames at 44100 Hz give 1000 * 1152 * 1000 /
                    // 44100 = 26122.
                    frameCount = nframes * samplesPerFrame[mpegVersion] * 1000L
                            / sampleRate;
                }
            }
        }

        return frameCount;
    }

    /**
     * Uses the Xing duration when there is one; otherwise it estimates from the byte count and the
     * kbit/s bitrate, so 1,000,000 bytes at 128 give 8,000,000 / 128 = 62500 ms, and 0 when
     * neither is known.
     */
    public long getDuration(long streamSize) {
        long duration = 0;
        if (totalDuration != 0) {
            duration = totalDuration;
        } else {
            if (streamSize > 0 && bitrate > 0) {
                duration = 8 * streamSize / bitrate;
            }
        }
        return duration;
    }

    private long findSync() {
        if (bufferFill < 4) {
            return -1;
        }
        // Beyond the 0xFF byte, the mask on the second byte requires the last sync bits and the
        // Layer III layer field; the loop stops 4 bytes short of bufferFill.
        for (int i = bufferOffset; i < bufferFill - 4; i++) {

            /* Detect start of MPEG stream using sync bits */
            if ((buffer[i] & 0xFF) == 0xFF && (buffer[i + 1] & 0xE6) == 0xE2) {

                // Rejects bitrate index 15, sample rate index 3 and emphasis value 2, so a stray
                // 0xFF is less likely to pass as a header.
                if ((buffer[i + 2] & 0xF0) == 0xF0) {
                    continue;
                }

                if ((buffer[i + 2] & 0xC) == 0xC) {
                    continue;
                }

                if ((buffer[i + 3] & 0x3) == 0x2) {
                    continue;
                }

                if ((buffer[i + 1] & 0xF0) == 0xF0) {
                    bufferOffset = i;
                    return i;
                } else {
                    layerOrVersion = 0;
                    return 0;
                }
            }
        }

        return -1;

    }

    public MediaSample readPacket() throws IOException {
        try {
            readFrame();
        } catch (Exception e) {
            throw new IOException(e);
        }

        if (frameData == null) {
            return null;
        }

        // position is the frame start in samples and then advances by the samples per frame, so
        // each MPEG-1 frame spans 1152 units of the sample-rate time base.
        MediaSample pkt = new MediaSample(frameData, frameData.length,
                position, getTimeBase(), true);
        frameData = null;
        position = (position + frameDuration);
        return pkt;
    }

    private int computeFrameSize() {

        int payloadSize;
        // Frame length in bytes, with the bitrate in kbit/s: MPEG-1 at 128 kbit/s and 44100 Hz
        // gives 144000 * 128 / 44100 = 417 after truncation.
        payloadSize = (int) (mpegVersion == 1
                ? (144000.0 * bitrateTable[mpegVersion][bitrateIndex] / sampleRateTable[mpegVersion][sampleRateIndex])
                : (72000.0 * bitrateTable[mpegVersion][bitrateIndex] / sampleRateTable[mpegVersion][sampleRateIndex]));

        return payloadSize;
    }

    public int getBitrate() {
        return 8 * 4096;
    }

    public PayloadBox getConfig() {
        // MP3 has no decoder configuration
        return null;
    }

    public int getCodecId() {
        if (mpegVersion == 0) {
            return 105;
        }
        return 107;
    }

    public int getTimeBase() {
        return sampleRate;
    }

    /**
     * Side information is 17 or 32 bytes for MPEG-1 and 9 or 17 bytes for MPEG-2, with the smaller
     * size for single-channel mode 3.
     */
    private int sideInfoSize() {
        if (mpegVersion == 0) {
            if (channelMode == 3) {
                return 9;
            }
            return 17;
        }

        if (channelMode == 3) {
            return 17;
        }
        return 32;
    }

    public int getChannels() {
        return channelMode == 3 ? 1 : 2;
    }

    public int getStreamType() {
        return 5;
    }

    public void open(int streamId, InputStream streamStack)
            throws IOException {
        super.open(streamId, streamStack);
        input = super.stream;

        // The first frame stays in frameData, so the first readPacket returns it instead of
        // reading on.
        readFrame();

        if (layerOrVersion != 1) {
            throw new IOException(
                    "MP3 error: Only MPEG-1 and MPEG-2 rates are supported");
        }
        totalDuration = findDuration();

        bitrate = bitrateTable[mpegVersion][bitrateIndex];
    }

    private void parseHeader(byte[] sourceBuffer, int offset) {

        BitBuffer pattern = new BitBuffer(sourceBuffer, offset);

        // read 11 sync bits
        pattern.readBits(11);
        // first version bit
        layerOrVersion = pattern.readBits(1);
        // version id bit: 1 for MPEG-1
        mpegVersion = pattern.readBits(1);
        // skip the layer bits
        pattern.readBits(2);
        hasCrc = pattern.readBoolean();
        // Index to bitrate table
        bitrateIndex = pattern.readBits(4);
        // Index to sample rate table
        sampleRateIndex = pattern.readBits(2);
        sampleRate = sampleRateTable[mpegVersion][sampleRateIndex];
        frameDuration = samplesPerFrame[mpegVersion];
        // Padding bit: 1 indicates added 8-bit segment to reach framesize
        pattern.readBoolean();
        // Private bit
        pattern.readBoolean();
        channelMode = pattern.readBits(2);
        pattern.alignToByte();
        // A clear protection bit means a 16-bit CRC follows the header, so those two bytes are
        // skipped.
        if (!hasCrc) {
            pattern.skipBytes(2);
        }
        frameSize = pattern.readBits(9);
    }

    private void readFrame() throws IOException {

        if (frameData != null) {
            return;
        }

        // Moves the unread bytes to the front so the reads below can fill the rest of the 8192
        // bytes.
        if (bufferOffset != 0) {
            bufferFill -= bufferOffset;
            System.arraycopy(buffer, bufferOffset, buffer, 0, bufferFill);
            bufferOffset = 0;
        }

        int r = 0;
        // Reads until the buffer is full or the input ends; an empty buffer at end of input means
        // no frame is left.
        while (bufferFill != 8192 && r >= 0) {
            r = input.read(buffer, bufferFill, 8192
                    - bufferFill);
            if (r >= 0) {
                bufferFill = (bufferFill + r);
            } else if (bufferFill == 0) {
                frameData = null;
                return;
            }
        }

        if (findSync() < 0) {
            if (bufferFill == 8192) {
                // Full buffer without sync: keep only the last bytes and read on
                bufferOffset = bufferFill - 4;
                readFrame();
            }
            return;
        }

        int startPos = bufferOffset;

        // Create a temporary bitbuffer to read the MP3 frame header.
        parseHeader(buffer, startPos);

        // The parsed header fields give the expected frame length. The second search scans forward
        // from there, and if it finds no later header, the frame runs to the end of the buffered
        // data.
        bufferOffset = (bufferOffset + computeFrameSize());

        if (findSync() < 0) {
            bufferOffset = bufferFill;
        }

        int frameLength = bufferOffset - startPos;

        frameData = new byte[frameLength];
        System.arraycopy(buffer, startPos, frameData, 0, frameLength);
    }
}
