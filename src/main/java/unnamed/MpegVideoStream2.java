/*
 * Decodes an MPEG video track frame by frame and lets the sink pull the pictures. decodeUnit
 * converts each packet's time through the clock. On the first packet it also sends the stream's
 * decoder config to the decoder and skips any header that leads the packet. It then decodes, skips
 * or drops the frame by type and lateness. After the first packet the picture sizes go to the sink
 * once. isActive tells whether the last frame should be shown, and getSettings and fill hand its
 * data over.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Insets;
import java.io.IOException;

public class MpegVideoStream2 extends StreamBase implements FrameSource {
    private Playable sink;
    private StreamSyncManager clock;
    private RingBufferStream source;

    private VideoDecoderConfig session;
    private boolean firstFrame = true;
    private boolean headerInBand = true;
    public int streamId;

    private MediaPlayer decoder;
    private int frameCount;
    private int packetCount;
    /**
     * Frames whose converted timestamp is at or below this value are not shown by isActive.
     */
    private static long lagThreshold = 0;

    private boolean sizeReported = false;

    private long timestamp;
    private boolean sizePending = false;
    private boolean skipFrame;
    private boolean dropping;

    public MpegVideoStream2(RingBufferStream source, StreamSyncManager clock,
            Playable sink, VideoDecoderConfig session) throws IOException {
        super(source, clock, sink);
        this.sink = sink;
        this.source = source;
        this.clock = clock;
        this.streamId = source.streamId;
        this.session = session;
        super.delayMillis = 32L;

        try {
            decoder = (MediaPlayer) decoderClass.newInstance();
            decoder.init();
            decoder.configure(session.decoderConfig.formatBody.payload.part);
        } catch (Throwable e) {
            // A failure is only printed, and construction still starts the worker.
            e.printStackTrace();
        }

        startWorker((String) null);
    }

    public void decodeUnit(MediaSample fp) {
        packetCount++;

        byte[] data = fp.data;
        int offset = 0;
        // The payload length comes from fp.offset, not from data.length.
        int length = fp.offset;

        try {
            // The converted time drives two checks: -250 or less counts as late for dropping, and
            // isActive requires a value above lagThreshold.
            timestamp = clock.convertTime(fp.startTime, this.streamId);
            try {
                if (firstFrame) {
                    OffsetRecord or = session.decoderConfig.formatBody;
                    // The format body is serialized into a byte array of its own size and pushed
                    // to the decoder. headerInBand becomes true when pushData returns false.
                    byte[] extradata = new byte[or.getSize()];
                    BitBuffer bitstream = new BitBuffer(extradata);
                    or.write(bitstream);
                    bitstream.flush();
                    headerInBand = !decoder.pushData(extradata, 0, extradata.length);
                    // packet starts with a 0x000001B0 start code: skip the leading header
                    if ((data[0] == 0) && (data[1] == 0) && (data[2] == 1)
                            && (data[3] == -80)) {
                        // If the header is in band, its length in bytes is skipped. Otherwise the
                        // scan starts at byte 4 and moves one byte at a time until the pattern 0,
                        // 0, 1, -74 or the point 4 bytes before length. The payload length shrinks
                        // by the same offset.
                        if (headerInBand) {
                            offset = extradata.length;
                        } else {
                            offset = 4;
                            while (((offset + 4) < length)
                                    && ((data[offset] != 0)
                                            || (data[(offset + 1)] != 0)
                                            || (data[(offset + 2)] != 1) || (data[(offset + 3)] != -74))) {
                                offset++;
                            }
                        }
                        length -= offset;
                    }

                    decoder.prepare();
                    firstFrame = false;
                }

                skipFrame = false;

                // The frame type is the top two bits of the fifth byte after offset.
                int frameType = (data[offset + 4] >> 6) & 0x3;

                if (frameType == 0) {
                    dropping = false;
                }
                // From packet 100 on, one frame with timestamp -250 or less starts dropping, which
                // lasts until the next type 0 frame. Within the first 100 packets nothing is
                // dropped. Type 2 frames are never decoded and are only marked as skipped.
                if (((dropping) || (timestamp <= -250))
                        && (packetCount >= 100)) {
                    dropping = true;
                } else {
                    if (frameType == 2)
                        skipFrame = true;
                    else
                        decoder.decodeFrame(data, offset, length);
                }
            } catch (Exception e) {}

            // Sizes are reported once, packed into an Insets: maximum width and height as top and
            // left, display width and height as bottom and right.
            if (!sizeReported) {
                sizeReported = true;
                sizePending = true;
                Dimension imageSize = decoder.getMaxSize();
                Dimension displaySize = decoder.getSize();
                this.sink.handle(new Insets(imageSize.width, imageSize.height,
                        displaySize.width, displaySize.height), this);
            }
        } catch (Exception e) {}
    }

    // whether the frame just decoded is shown: the first one, then those not late nor skipped
    public boolean isActive() {
        boolean ready = false;
        // frameCount counts every frame that is reported as shown.
        if (sizePending) {
            sizePending = false;
            ready = true;
        } else if ((!skipFrame) && (!dropping) && (sizeReported)
                && (this.timestamp > lagThreshold)) {
            ready = true;
        }
        if (ready)
            frameCount += 1;

        return ready;
    }

    public FrameBuffer getSettings() {
        return decoder.getFrameData();
    }

    public boolean fill(int[] dest) {
        return decoder.fillPixels(dest);
    }

    public boolean isReady() {
        return false;
    }

    public boolean isDone() {
        return true;
    }

    private static Class decoderClass = null;
    private static boolean decoderLoaded = false;

    static {
        loadDecoder();
    }

    /**
     * Runs at most once; an instance is created only to test the class. A failure leaves
     * decoderClass null, and the constructor then prints a stack trace.
     */
    public static void loadDecoder() {
        if (decoderLoaded) return;
        decoderLoaded = true;
        Class impl;
        if (decoderClass == null) {
            try {
                impl = Class.forName("unnamed.NativeSourceAdapter");
                impl.newInstance();
                decoderClass = impl;
            } catch (Exception e) {}
        }
    }
}
