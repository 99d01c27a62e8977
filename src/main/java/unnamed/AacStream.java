/*
 * Exposes an AAC stream as a MediaReader by wrapping an AacReader. open lets the reader parse the
 * start of the stream, then builds the AudioSpecificConfig that getConfig returns, from either the
 * ADIF or the ADTS header fields. Packets, the channel count and the sample rate are all read from
 * that same reader, so open must run before any other method.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class AacStream extends MediaReader {

    private AacReader adtsReader;

    private GaSpecificConfig adtsFrames;

    private AudioSpecificConfig decoder;

    public MediaSample readPacket() throws IOException {
        return adtsReader.readPacket();
    }

    public int getBitrate() {
        int channels = adtsReader.getChannelCount();
        // Estimates 24 per channel, so a stereo stream reports 48.
        return channels * 24;
    }

    public PayloadBox getConfig() {
        return decoder;
    }

    public int getCodecId() {
        return 64;
    }

    public int getTimeBase() {
        return adtsReader.sampleRate;
    }

    public int getStreamType() {
        return 5;
    }

    public void open(int streamId, InputStream streamStack)
            throws IOException {
        super.open(streamId, streamStack);
        adtsReader = new AacReader(streamId, streamStack);

        // ADIF is checked first, and a stream flagged as neither makes open fail with an
        // IOException.
        if (hasAdif()) {
            setupAdif();
        } else if (hasAdts()) {
            setupAdts();
        } else {
            throw new IOException("Invalid AAC audio stream");
        }
    }

    private boolean hasAdif() {
        return adtsReader.adifHeader;
    }

    private boolean hasAdts() {
        return adtsReader.adtsHeader;
    }

    private void setupAdif() throws IOException {
        int channels = 0;
        SyncLayerHeader programConfig = adtsReader.programConfig;

        if (programConfig != null) {
            channels = programConfig.countFlags();
            // A program config element with more than two channels is recorded as channel
            // configuration 0, which defers the layout to the PCE attached to GaSpecificConfig
            // below.
            if (channels > 2) {
                channels = 0;
            }

            adtsFrames = new GaSpecificConfig(channels);
            adtsFrames.programConfig = programConfig;

            // The header profile field holds the audio object type minus one, so one is added
            // back.
            decoder = new AudioSpecificConfig(adtsReader.profile + 1,
                    adtsReader.samplingIndex, channels, adtsFrames);

        } else {
            throw new IOException("Invalid ADIF AAC audio stream - no PCE");
        }

    }

    private void setupAdts() throws IOException {
        int channels = adtsReader.channelConfig;
        // Channel configuration 0 means the layout comes from a program config element, so one
        // must be present; any other value is passed on as given.
        if (channels == 0) {

            SyncLayerHeader programConfig = adtsReader.programConfig;
            if (programConfig == null) {
                throw new IOException(
                        "Invalid ADTS AAC audio stream - channel config 0 but no PCE");
            }
            channels = programConfig.countFlags();
            if (channels > 2) {
                channels = 0;
            }
            adtsFrames = new GaSpecificConfig(channels);
            adtsFrames.programConfig = programConfig;

        } else {
            adtsFrames = new GaSpecificConfig(channels);
        }

        decoder = new AudioSpecificConfig(adtsReader.profile + 1,
                adtsReader.samplingIndex, channels, adtsFrames);
    }
}
