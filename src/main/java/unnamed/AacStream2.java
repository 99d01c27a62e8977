/*
 * Decodes an AAC track into 16-bit PCM for the playback pipeline in AbstractMediaStream. The
 * constructor reads the decoder settings from the track's config atom and takes the sample rate
 * from a 16-entry table. It then builds the output format, sets the per-frame tick rate and starts
 * the worker thread. From then on the base class pulls frames and calls decodePacket once per
 * packet. The decoder implementation class is resolved once, by the static initializer.
 */
package unnamed;

import java.io.IOException;

public final class AacStream2 extends AbstractMediaStream {
    public AudioDecoder decoder;
    public AudioSpecificConfig config;

    public AacStream2(RingBufferStream source, PayloadBox atom,
                      StreamSyncManager clock, Playable sink) throws IOException {
        super(source, atom, clock, sink);
        // Each decoded frame lands in this 8192-sample buffer, and decodePacket passes its full
        // length to the decoder as the output limit.
        super.pcm = new short[8192];
        // These defaults (44100 Hz, mono) stay in effect when the config cannot be read.
        int sampleRate = 44100;
        int channels = 0;
        boolean stereo = false;
        try {
            config = (AudioSpecificConfig) atom;
            GaSpecificConfig ext = (GaSpecificConfig) config.extension;
            int audioObjectType = config.audioObjectType;
            channels = config.channelConfiguration;
            int frameLengthFlag = ext.getSampleCount();
            int samplingFreqIndex = ext.getSamplingIndex();
            // Indexes 12 to 15 map to 0 in SAMPLE_RATES and are rejected here. An index above 15
            // throws ArrayIndexOutOfBoundsException, which the catch below also absorbs.
            if (SAMPLE_RATES[samplingFreqIndex] == 0) {
                throw new IOException("reserved sampling frequency index " + samplingFreqIndex);
            }
            decoder = (AudioDecoder) decoderClass.newInstance();
            decoder.init();
            decoder.configure(audioObjectType, channels, frameLengthFlag, samplingFreqIndex);
            sampleRate = SAMPLE_RATES[samplingFreqIndex];
            stereo = config.channelConfiguration > 1;
        } catch (Throwable e) {
            try {
                decoder = (AudioDecoder) decoderClass.newInstance();
                decoder.init();
                int audioObjectType = 0;
                int channelConfiguration = 1;
                int frameLengthFlag = -1;
                int samplingFreqIndex = 4;
                decoder.configure(audioObjectType, channelConfiguration, frameLengthFlag, samplingFreqIndex);
            } catch (Throwable t) {
                System.err.println(getStreamName() + ": no AAC decoder for this track, it plays without sound (" + t + ")");
            }
        }
        super.format = new AudioFormat(sampleRate, true, stereo);
        // The codec name is assembled from three character codes.
        char[] encoding = new char[3];
        int code = 64;
        code++;
        encoding[0] = (char) code;
        encoding[1] = encoding[0];
        code += 2;
        encoding[2] = (char) code;
        getFormat().codecName = new String(encoding);

        // The rate is the length of 1024 samples at this sample rate, times 1000. For example,
        // 1024*1000/44100 ≈ 23.22, which setRate rounds to 23 frame ticks.
        setRate(1024.0F * 1000.0F / sampleRate);
        startWorker(new StringBuffer(String.valueOf(getStreamName()))
                .append(" ").append(hashCode()).toString());
    }

    public int decodePacket(MediaSample fp) {
        super.pcmPos = 0;
        if (this.decoder == null) {
            super.pcmAvailable = 0;
            return 0;
        }
        // Each packet is decoded whole into pcm from index 0. The returned count becomes
        // pcmAvailable, which write then drains.
        super.pcmAvailable = this.decoder.decode(fp.data, 0, fp.data.length,
                super.pcm, 0, super.pcm.length);
        return super.pcmAvailable;
    }

    public String getStreamName() {
        return AbstractMediaStream.simpleNameOf(this);
    }

    public int getBufferSize() {
        // This is the length of a silent frame from fillSilence: one 1024-sample frame per
        // channel, so 2048 when stereo.
        return getFormat().isStereo() ? 2048 : 1024;
    }

    /**
     * The table is indexed by samplingFreqIndex, and its last four zero entries are rejected by
     * the constructor.
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000,
            44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 0, 0, 0, 0};

    private static Class decoderClass = null;

    private static boolean decoderLoaded = false;

    static {
        loadDecoder();
    }

    /**
     * Runs at most once, because decoderLoaded is set before the attempt. If loading or table
     * setup fails, decoderClass stays null and constructors take the fallback path. The tables are
     * initialised before decoderClass is assigned.
     */
    public static void loadDecoder() {
        if (decoderLoaded) return;
        decoderLoaded = true;
        Class impl;
        if (decoderClass == null) {
            try {
                impl = Class.forName("unnamed.AudioDecoder2");
                AudioDecoder2.initTables();
                decoderClass = impl;
            } catch (Throwable e) {
            }
        }
    }
}
