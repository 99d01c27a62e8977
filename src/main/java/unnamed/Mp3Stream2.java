/*
 * Decodes an MP3 track for the base playback pipeline. bufferInput appends each packet to a byte
 * buffer, and decodeSamples decodes it from there. The output format, codec name and frame timing
 * are known only after the first successful decode, which calls configureFormat. After a decode
 * error or a discontinuity, resetPending makes the next packet reset the decoder and start a
 * warm-up in which packets are only buffered.
 */
package unnamed;

import java.io.IOException;

public final class Mp3Stream2 extends AbstractMediaStream {
    public Mp3Decoder decoder;

    /**
     * bufferPos is where the newest packet starts in buffer, and bufferFill is that packet's
     * length. The previous packet sits just before it.
     */
    private int bufferPos = 0;
    private int bufferFill = 0;
    private byte[] buffer = new byte[4096];

    private int qualityLevel = 0;

    /**
     * These one-element arrays serve as out-parameters of the decoder call.
     */
    private int[] consumed = new int[1];
    private int[] produced = new int[1];
    private int[] decodedCount = new int[1];

    private boolean needsInit = true;

    /**
     * The sample count of the first decode, which is also the number of pcm entries a reset
     * clears.
     */
    private int initialSamples;

    /**
     * Stays 576 until configureFormat knows the version and channel mode.
     */
    private int samplesPerFrame = 576;

    private boolean resetPending = false;

    private int warmup;

    public Mp3Stream2(RingBufferStream source, PayloadBox atom, StreamSyncManager clock, Playable sink) throws IOException {
        super(source, atom, clock, sink);

        super.pcm = new short[2304];

        try {
            // Unlike the AAC stream, a missing decoder makes construction fail with IOException.
            decoder = (Mp3Decoder) decoderClass.newInstance();
            decoder.init();
        } catch (Exception e) {
            throw new IOException();
        }

        decoder.reset(qualityLevel, false);

        startWorker(new StringBuffer(String.valueOf(getStreamName())).append(" ")
                .append(hashCode()).toString());
    }

    private void configureFormat() {
        int[] mpegVersion = new int[1];
        int[] layer = new int[1];
        int[] bitrate = new int[1];
        int[] sampleRate = new int[1];
        int[] channelMode = new int[1];
        int[] crcEnabled = new int[1];
        int[] emphasisMode = new int[1];
        int[] copyrighted = new int[1];
        int[] isOriginal = new int[1];
        decoder.getFrameInfo(mpegVersion, layer, bitrate, sampleRate, channelMode, crcEnabled, emphasisMode, copyrighted, isOriginal);

        // Only channel mode value 2 is treated as stereo.
        boolean stereo = channelMode[0] == 2;
        super.format = new AudioFormat(sampleRate[0], true, stereo);

        // The codec name is three character codes plus the bitrate; a bitrate of 128 appends "
        // (128k)".
        char[] chars = new char[3];
        int lead = 78;
        lead--;
        chars[0] = (char) lead;
        lead += 3;
        chars[1] = (char) lead;
        int tail = 50;
        tail++;
        chars[2] = (char) tail;
        String cs = new String(chars);
        cs = cs.concat(" (").concat(Integer.toString(bitrate[0])).concat("k)");
        getFormat().codecName = cs;
        float tsrate = getFormat().getSampleSize();
        if (qualityLevel == 2) tsrate *= 4f;
        else if (qualityLevel == 1) tsrate *= 2f;
        // For MPEG version value 1 in stereo, samplesPerFrame is 576*2*2 = 2304. The rate then
        // uses 2304/2 = 1152 samples per channel, times 1000, divided by the sample-size value
        // (scaled by 2 or 4 for quality levels 1 and 2).
        samplesPerFrame = 576;
        if (mpegVersion[0] == 1) samplesPerFrame *= 2;
        if (stereo) samplesPerFrame *= 2;
        setRate(1000f * getBufferSize() / (stereo ? 2 : 1) / tsrate);
    }

    public final int decodePacket(MediaSample fp) {
        // Returns 0 while a warm-up is still only buffering.
        return bufferInput(fp) ? decodeSamples() : 0;
    }

    private int decodeSamples() {
        boolean ret;
        try {
            ret = this.decoder.decode(this.buffer, this.bufferPos, this.bufferFill, super.pcm, 0,
                    super.pcm.length, this.consumed, this.decodedCount, 0, this.produced);
        } catch (Exception e) {
            // A decoder exception also schedules a reset for the next packet.
            ret = false;
            resetPending = true;
        }
        if (!ret) {
            super.pcmPos = 0;
            super.pcmAvailable = 0;
            return super.pcmAvailable;
        }
        super.pcmPos = 0;
        super.pcmAvailable = this.decodedCount[0];
        // The format is configured once, from the first decode that succeeds.
        if (this.needsInit) {
            this.needsInit = false;
            this.initialSamples = this.decodedCount[0];
            configureFormat();
        }
        return super.pcmAvailable;
    }

    private boolean bufferInput(MediaSample fp) {
        if (this.resetPending) {
            this.resetPending = false;
            this.warmup = 1;
            this.bufferPos = 0;
            // Clears pcm, resets the decoder and restarts buffering from position 0.
            for (int i = 0; i < this.initialSamples; i++) super.pcm[i] = 0;
            this.decoder.reset(this.qualityLevel, false);
        }

        int length = fp.data.length;
        byte[] data = fp.data;

        if (this.warmup > 0) {
            // During warm-up, packets are appended one after another, and warm-up ends with the
            // packet that arrives once bufferPos has reached 1024.
            System.arraycopy(data, 0, this.buffer, this.bufferPos, length);
            if (this.bufferPos >= 1024) this.warmup = 0;
            this.bufferPos += length;
            this.bufferFill = 0;
            return false;
        } else {
            // Moves the previous packet to the front, so the new one is appended right after it.
            if (this.bufferFill != 0) {
                System.arraycopy(this.buffer, this.bufferPos, this.buffer, 0, this.bufferFill);
                this.bufferPos = this.bufferFill;
                this.bufferFill = 0;
            }

            System.arraycopy(data, 0, this.buffer, this.bufferPos, length);
            this.bufferFill = length;
            return true;
        }
    }

    public String getStreamName() {
        return AbstractMediaStream.simpleNameOf(this);
    }

    public int getBufferSize() {
        return samplesPerFrame;
    }

    public void onDiscontinuity() {
        resetPending = true;
    }

    /**
     * Runs at most once; Mp3Decoder.initialize must succeed before decoderClass is set. A failure
     * leaves decoderClass null, so every constructor throws IOException.
     */
    public static void loadDecoder() {
        if (decoderLoaded) return;
        decoderLoaded = true;
        Class impl;
        if (decoderClass == null) {
            try {
                impl = Class.forName("unnamed.Mp3Decoder");
                Mp3Decoder.initialize();
                decoderClass = impl;
            } catch (Exception e) { }
        }
    }

    private static Class decoderClass = null;

    private static boolean decoderLoaded = false;

    static {
        loadDecoder();
    }

}
