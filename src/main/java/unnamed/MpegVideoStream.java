/*
 * Splits a raw video stream into one MediaSample per picture. It handles either MPEG-4 VOPs, timed
 * in the time scale of the video object layer, or a format whose pictures start with a 22-bit
 * start code and a 3-bit source format, timed on a 90 kHz clock. open calls readHeader, which
 * picks the format from the first start code and builds the ESDescriptor that getConfig returns.
 * readPacket refills the buffer and lets findFrameEnd locate the next start code. The search
 * leaves the picture's timestamp and key-frame flag in fields that readPacket reads right after.
 * When no end is found, the buffer is grown and refilled and the search repeats.
 */
package unnamed;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;

public class MpegVideoStream extends MediaReader {
    private InputStream input;

    // 40KB scratch buffer used for parsing
    private byte[] buffer = new byte[40 * 1024];

    private Dimension videoSize = new Dimension(0, 0);

    private int bufferStart;

    /**
     * Count of unread bytes from bufferStart, though the search loops compare offsets against it
     * as an end index.
     */
    private int bufferLength;

    private boolean endOfInput;

    private boolean isMpeg4;

    private int sizeIndex;

    /**
     * Temporal reference of the first picture, subtracted so the stream starts at timestamp 0.
     */
    private long firstVersion;

    private long timestampBased;

    private int maxBitrate;

    private long timestamp;

    private boolean keyFrame;

    /**
     * Timestamp used instead when the base class marks the input as timestamped; it grows by
     * baseFrameDuration per packet.
     */
    private long ptsAccumulator;

    private int frameRate;

    /**
     * Set when the last non-B VOP wrapped the time base, so a following B-VOP with a larger
     * increment can use previousBase.
     */
    private boolean frameDuration;

    private int previousBase;

    private int lastVersion;

    private int timeBase;

    private int lastTemporalRef;

    private ESDescriptor decoder;

    /**
     * Indexed by source format, so format 3 gives 256 * 1024 / 8 = 32768 in maxBitrate.
     */
    private static final int[] sizeTable = new int[] { 0, 64, 64, 256, 512, 1024, 0, 0 };

    private void growBuffer() throws IOException {
        int current = buffer.length;
        // Refuses once the buffer is over 1 MiB. Growth is by half up to 512 KiB and by 100 KiB
        // after that, so 40960 bytes grow to 61440, then to 92160.
        if (current > ((1 << 10) * 1024)) {
            throw new IOException("The access unit is too big !");
        }
        int next;
        if (current < ((1 << 9) * 1024)) {
            // grow by half
            next = (current + (current >> 1));
        } else {
            next = (current + (100 * 1024));
        }
        byte[] newBuffer = new byte[next];

        // A search that found nothing leaves bufferLength as an end offset
        if (bufferStart + bufferLength > current) {
            bufferLength -= bufferStart;
        }

        // Copy existing data into the enlarged buffer
        System.arraycopy(buffer, bufferStart, newBuffer, 0, bufferLength);
        buffer = newBuffer;
        bufferStart = 0;
    }

    private void fillBuffer() throws IOException {

        if (bufferLength > 0 && bufferStart > 0) {
            System.arraycopy(buffer, bufferStart, buffer, 0, bufferLength);
            bufferStart = 0;
        }

        if (endOfInput) {
            return;
        }

        // Blocks until the buffer is full or the input ends; end of input is remembered, so later
        // calls only compact.
        while (bufferLength != buffer.length) {
            
            int r = input.read(buffer, bufferLength, buffer.length
                    - bufferLength);
            if (r < 0) {
                endOfInput = true;
                break;
            }
            bufferLength = (bufferLength + r);
        }
    }

    public MediaSample readPacket() throws IOException {

        fillBuffer();

        // Nothing left to process once we hit the end.
        if (endOfInput && bufferLength == 0) {
            return null;
        }

        // A search that runs past the array end throws ArrayIndexOutOfBoundsException, which
        // counts here as no frame found.
        int frameEnd = -1;
        try {
            frameEnd = findFrameEnd();
        } catch (ArrayIndexOutOfBoundsException ae) {
        }

        // With no frame end at end of input, null is returned; otherwise the buffer grows, more
        // input is read and the search runs again.
        while (frameEnd < 0) {
            if (endOfInput) {
                return null;
            }
            growBuffer();
            fillBuffer();

            try {
                frameEnd = findFrameEnd();
            } catch (ArrayIndexOutOfBoundsException ae) {
            }
        }

        // Uses the fields findFrameEnd has just set; timestamped input takes ptsAccumulator
        // instead of the parsed timestamp.
        MediaSample packet = new MediaSample(new byte[frameEnd], frameEnd,
                super.timestamped ? ptsAccumulator : timestamp,
                getTimeBase(), keyFrame);
        ptsAccumulator += super.baseFrameDuration;

        System.arraycopy(buffer, bufferStart, packet.data, 0, frameEnd);
        bufferStart = (bufferStart + frameEnd);

        // bufferLength served as an end offset for a search that started at 0, so subtracting the
        // new bufferStart leaves the unread count. With 40960 bytes and a 3000-byte picture at 10,
        // bufferStart becomes 3010 and bufferLength 37950.
        bufferLength = (bufferLength - bufferStart);
        return packet;
    }

    public int getBitrate() {
        int rate;

        // Fixed estimate for MPEG-4 video
        if (isMpeg4) {
            rate = 20 * 1024 * 8;
        } else {
            rate = maxBitrate;
        }
        return rate;
    }

    public PayloadBox getConfig() {
        return decoder;
    }

    private int findFrameEnd() throws IOException {
        int frameEnd = isMpeg4
            ? findMpeg4Frame()
            : findMpeg2Frame();
        return frameEnd;
    }

    private int findMpeg4Frame() throws IOException {

        // Moves one byte at a time to a start code. A B3 code needs a B6 somewhere after it before
        // the VOP can be parsed, and the frame then starts at the B3.
        do {
            // Look for the MPEG-4 VOP start code (00 00 01 B6) 
            // or the 00 00 01 B3 start code
            if (buffer[bufferStart] == 0x00 && buffer[bufferStart + 1] == 0x00
                    && buffer[bufferStart + 2] == 0x01
                    && (buffer[bufferStart + 3] == (byte) 0xB6
                        || buffer[bufferStart + 3] == (byte) 0xB3)) {

                // A B3 header comes before the VOP
                int offset = bufferStart;
                found: {
                    if (buffer[offset + 3] == (byte) 0xB3) {

                        // Search for the next VOP start code (00 00 01 B6)
                        offset = offset + 4;
                        do {
                            if (buffer[offset + 0] == 0x00
                                    && buffer[offset + 1] == 0x00
                                    && buffer[offset + 2] == 0x01
                                    && buffer[offset + 3] == (byte) 0xB6) {
                                break found;
                            }
                        } while (++offset < bufferLength - 4);

                        // No VOP follows the B3 yet, so readPacket grows the buffer and searches
                        // again.
                        return -1;
                    }
                }

                BitBuffer framePattern = new BitBuffer(buffer, offset);

                // Skip the VOP start code
                framePattern.readBits(32);
                // VOP type indicator: 0 = I-frame, 1=P-frame, 2=B-frame
                int frameType = framePattern.readBits(2);

                keyFrame = (frameType == 0);

                // Skips the run of 1 bits and the marker bit that come before the time increment.
                int zeros = 0;
                while (framePattern.readBoolean()) {
                    zeros++;
                }
                // Marker
                framePattern.readBoolean();

                // Time increment, as wide as the largest increment below the frame rate in bits
                int tref = framePattern.readBits(Integer.toBinaryString(
                        frameRate - 1).length());
                // The increment has as many bits as frameRate - 1 needs, so 5 for 30 (binary
                // 11101). A non-B VOP whose increment drops below the last one starts a new
                // second: with frameRate 30, increments 28 then 2 give timestamps 28 and 32.
                if (frameType != 2) {
                    if (tref < lastTemporalRef) {
                        previousBase = timeBase;
                        timeBase = (timeBase + frameRate);
                        frameDuration = true;
                    } else {
                        frameDuration = false;
                    }
                    lastTemporalRef = tref;
                }

                if (frameType != 2) {
                    timestamp = (timeBase + tref);
                } else {
                    // A B-VOP after a wrap whose increment exceeds the new anchor's belongs to the
                    // earlier second. After the 28, 2 example, a B-VOP with increment 29 gets 0 +
                    // 29 = 29, and one with 1 gets 30 + 1 = 31.
                    timestamp = ((frameDuration && tref > lastTemporalRef)
                                ? previousBase : timeBase)
                            + tref;
                }

                // Now look for the next VOP start code
                offset = offset + framePattern.getByteIndex();
                do {
                    if (buffer[offset + 0] == 0x00
                            && buffer[offset + 1] == 0x00
                            && buffer[offset + 2] == 0x01
                            && (buffer[offset + 3] == (byte) 0xB6 
                                || buffer[offset + 3] == (byte) 0xB3)) {
                        // The frame runs from bufferStart to the next VOP or B3 start code.
                        return (offset - bufferStart);
                    }
                } while (++offset < bufferLength - 4);

                // if we are at the end of file, just return what's left
                if (endOfInput) {
                    return (bufferLength - bufferStart);
                } else {
                    // Turns bufferLength from an end offset into the unread count before
                    // readPacket grows and refills.
                    bufferLength -= bufferStart;
                    return -1;
                }
            }

            bufferStart++;
        } while (bufferStart < bufferLength - 4);

        return -1;
    }

    private int findMpeg2Frame() throws IOException {
        do {

            // Look for the 22-bit picture start code (00 00 80..83)
            if (buffer[bufferStart] == 0x00
                    && buffer[bufferStart + 1] == 0x00
                    && ((buffer[bufferStart + 2] | 0x03) == (byte) 0x83)) {

                // A third byte of 0x80 to 0x83 makes the 22 bits sixteen zeros followed by 100000,
                // and its last two bits begin the temporal reference.
                int offset = bufferStart;
                BitBuffer framePattern = new BitBuffer(buffer, offset);

                // Skip the picture start code
                framePattern.skipBits(22);
                // Temporal reference
                int newVersion = framePattern.readBits(8);

                // The 8-bit temporal reference wraps at 256, so going from 250 to 3 adds 3 - 250 +
                // 256 = 9.
                if (newVersion < lastVersion) {
                    timestampBased += newVersion - lastVersion + 256;
                } else {
                    timestampBased += newVersion - lastVersion;
                }
                lastVersion = newVersion;

                // Skip 8 bits; the next bit is clear for key frames
                framePattern.skipBits(8);
                keyFrame = !framePattern.readBoolean();

                // Each temporal reference step is 3003 ticks of the 90 kHz time base, about 33.4
                // ms.
                timestamp = (timestampBased - firstVersion)
                        * 3003L;

                // Skip 4 more header bits
                framePattern.readBits(4);

                // Look for the next picture start code; past the buffer end
                // this fails with an index exception until input has ended
                offset = offset + framePattern.getByteIndex();
                // readPacket catches the index exception, grows and refills the buffer, and
                // searches again.
                do {
                    if (buffer[offset + 0] == 0x00
                            && buffer[offset + 1] == 0x00
                            && ((buffer[offset + 2] | 0x03) == (byte) 0x83)) {
                        return (offset - bufferStart);
                    }
                } while (++offset < bufferLength - 4 || !endOfInput);

                // if we are at the end of file, just return what's left 
                return (bufferLength - bufferStart);

            }
            bufferStart++;
        } while (bufferStart < bufferLength - 4);

        return -1;
    }

    public int getCodecId() {
        return 32;
    }

    public int getTimeBase() {

        if (super.timestamped) {
            return (int) super.timeBaseValue;
        }

        // Timestamps use the frame rate for MPEG-4 and a 90kHz clock otherwise.
        if (isMpeg4) {
            return frameRate;
        }
        return 90000;
    }

    public int getStreamType() {
        return 4;
    }

    public Dimension getDimension() {
        return videoSize;
    }

    public void open(int streamId, InputStream streamStack)
            throws IOException {

        super.open(streamId, streamStack);
        input = super.stream;
        readHeader();
    }

    private final void parseSequenceHeader(BitBuffer pattern)
            throws IOException {
        // The 22 bits must be sixteen zeros followed by 100000, which has the value 32.
        if (pattern.readBits(22) != 32) {
            throw new IOException();
        }
        // The first temporal reference seeds all three counters, so the first picture gets
        // timestamp 0.
        lastVersion = pattern.readBits(8);
        firstVersion = lastVersion;
        timestampBased = lastVersion;

        // Skip 5 bits
        pattern.skipBits(5);
        // Source format index selects the picture size
        sizeIndex = pattern.readBits(3);

        // Source formats 1 to 5 map to fixed sizes from 128x96 up to 1408x1152, and every other
        // value is rejected.
        switch (sizeIndex) {
            case 1:
                videoSize = new Dimension(128, 96);
                break;
            case 2:
                videoSize = new Dimension(176, 144);
                break;
            case 3:
                videoSize = new Dimension(352, 288);
                break;
            case 4:
                videoSize = new Dimension(704, 576);
                break;
            case 5:
                videoSize = new Dimension(1408, 1152);
                break;
            case 0:
                throw new IOException();
            case 6:
                throw new IOException();
            case 7:
                throw new IOException();
            default:
                throw new IOException();
        }

        maxBitrate = (sizeTable[sizeIndex] * 1024 / 8);
    }

    private final void readHeader() throws IOException {

        fillBuffer();
        BitBuffer pattern = new BitBuffer(buffer, bufferStart);
        int offset = bufferStart;

        // Read the first start code
        int marker = pattern.readInt();

        // Rewind to the start code
        pattern.skipBits(-(32));
        isMpeg4 = true;

        // Start code 0x1B0 is handed to ESDescriptor.attachStream; an empty payload afterwards
        // sends the stream down the non-MPEG-4 picture path.
        if (marker == 0x1B0) {
            decoder = new ESDescriptor();

            decoder.attachStream(pattern);

            // Otherwise parse the picture header directly
            if (decoder.decoderConfig.formatBody.payload.isEmpty) {
                isMpeg4 = false;
                parseSequenceHeader(pattern);
                return;
            }
        } else if ((marker >= 0x100) && (marker <= 0x11F)) {
            // Normalise the start code to 0x101
            if (marker != 0x101) {
                pattern.writeInt(0x101);
                pattern.skipBits(-(32));
            }
            decoder = new ESDescriptor(1, new FormatHeader(
                    new OffsetRecord(pattern)));
        } else if ((marker >= 0x120) && (marker <= 0x12F)) {
            //MPEG-4 video object layer header		
            decoder = new ESDescriptor(1, new FormatHeader(
                    new OffsetRecord(new OptionalPart(pattern))));
        } else {
            // Any other start code is taken as the picture format. Parsing leaves bufferStart
            // unchanged, so findMpeg2Frame reads this same picture header again as the first
            // packet, with timestamp 0.
            isMpeg4 = false;
            decoder = new ESDescriptor(1, new FormatHeader(new OffsetRecord()));
            parseSequenceHeader(pattern);
            return;
        }

        if (isMpeg4) {
            frameRate = decoder.decoderConfig.formatBody.payload.part.timeScale;
            // Starting at -1 keeps the first non-B VOP, whose increment is at least 0, from
            // counting as a wrap.
            lastTemporalRef = -1;
        }

        // Skips the header bytes the parsers consumed and reduces the unread count by the same
        // amount.
        bufferStart = (bufferStart + pattern.getByteIndex());
        bufferLength = (bufferLength - (bufferStart - offset));

        if (isMpeg4) {
            videoSize = decoder.decoderConfig.formatBody.payload.part.getDimension();
        }
    }
}
