/*
 * Exposes the tracks of a local MP4 file, read through Mp4FileReader, as elementary streams.
 * initFromName must run first to create the reader that every other method uses; access by URL is
 * refused. getElementaryStreams describes each non-hint track, and openChannel wraps a track
 * reader in a FramePump that is kept so teardown can reset every pump and clear the reader's
 * caches. play, pause and resume do nothing.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/** DmifService to play tracks from a local MP4 file
 */
public class Mp4FileDmifService extends DmifService
{
    private Mp4FileReader mp4File;
    /**
     * Every pump handed out since the last teardown, so teardown can reset them.
     */
    private Vector openTracks = new Vector();

    public boolean getReady()
    {
        return true;
    }

    /**
     * A track id the reader cannot open becomes an IOException rather than a null channel.
     */
    public StreamSink openChannel(int trackID, boolean repeat) throws IOException
    {
        FileTrackReader reader = mp4File.openTrack(trackID);
        if (reader == null)
            throw new IOException("Could not open MPEG-4 file track " + trackID);

        FramePump pump = new FramePump(reader, repeat);
        openTracks.addElement(pump);
        return pump;
    }

    public void connect() throws IOException
    {
        mp4File.close2();
    }

    public long getBufferDuration()
    {
        // Converts the reader's ratio from seconds to milliseconds, for example 2.5 gives 2500; a
        // ratio of 0 makes getLive return false.
        return (long) (1000.0 * mp4File.getRatio());
    }

    public byte[] getIod()
    {
        return mp4File.getBytes();
    }

    /**
     * Object type used when a track has no descriptor box: jpeg 108, mp4v 32, mp4a 64, and 0 for
     * any other codec name, including null.
     */
    private int getCodecType(final String codecName)
    {
        if ("jpeg".equals(codecName))
            return 108;
        if ("mp4v".equals(codecName))
            return 32;
        if ("mp4a".equals(codecName))
            return 64;
        return 0;
    }

    /**
     * Returns null when the track's sample table has no size box. A cipherType of 1 selects kind 0
     * and 100 selects kind 1; any other value leaves the plugin's kind unchanged.
     */
    private FrameInfo createFrameInfo(TrackBox tb)
    {
        SampleSizeBox2 ssb = tb.media.info.sampleTable.sizeBox;
        if (ssb == null)
            return null;

        FrameInfo fi = createPlugin();
        if (fi != null)
        {
            if (ssb.cipherType == 1)
                fi.setKind(0);
            else if (ssb.cipherType == 100)
                fi.setKind(1);
        }
        return fi;
    }

    public StreamParams[] getElementaryStreams()
    {
        try
        {
            // Two passes over the same getNextTrack chain, starting from id 0: the first counts
            // non-hint tracks to size the array, the second fills it, so both must visit the
            // tracks in the same order.
            int max = mp4File.getTrackCount();
            int count = 0;
            for (int i = 0, prev = 0; i < max; i++)
            {
                prev = mp4File.getNextTrack(prev);
                if (!mp4File.isHintTrack(prev))
                    count++;
            }

            StreamParams[] params = new StreamParams[count];
            for (int i = 0, j = 0, trackID = 0; i < max; i++)
            {
                trackID = mp4File.getNextTrack(trackID);
                if (mp4File.isHintTrack(trackID))
                    continue;

                FrameInfo fi = createFrameInfo(mp4File.getTrackEntry(trackID));
                ByteSource source = mp4File.readBoxAndApply(trackID);
                // Without a descriptor box the stream and object types come from the codec name,
                // with buffer size 0 and no decoder configuration.
                if (source == null)
                {
                    String codecName = mp4File.getCodecName(trackID);
                    params[j++] = new StreamParams(trackID, getStreamType(codecName), getCodecType(codecName), 0, null, fi);
                } else
                {
                    MediaHandler handler = source.track;
                    PayloadBox payload = handler.decoderInfo;
                    byte[] cfg = (payload != null) ? payload.getPayload() : null;
                    params[j++] = new StreamParams(trackID, handler.streamType, handler.objectType, handler.bufferSize, cfg, fi);
                }
            }
            return params;
        } catch (IOException ioe)
        {
            return null;
        }
    }

    /**
     * Stream type for codec names without descriptor data: both jpeg and mp4v give 4, mp4a gives
     * 5, anything else 0.
     */
    private int getStreamType(final String codecName)
    {
        if ("jpeg".equals(codecName))
            return 4;
        if ("mp4v".equals(codecName))
            return 4;
        if ("mp4a".equals(codecName))
            return 5;

        return 0;
    }

    public boolean getLive()
    {
        return getBufferDuration() > 0;
    }

    public boolean getEncrypted()
    {
        return mp4File.hasHintTracks;
    }

    public void initFromName(String url) throws IOException, MalformedURLException
    {
        mp4File = new Mp4FileReader(url);
    }

    public void initFromUrl(final URL url) throws IOException
    {
        throw new IOException("Mp4FileDmifService unsupported access via url");
    }

    public void resume() throws IOException
    {
    }

    public void pause() throws IOException
    {
    }

    public void play() throws IOException
    {
    }

    /**
     * Resets every pump handed out since the last teardown and forgets them, so the next
     * openChannel starts a fresh list.
     */
    public void teardown() throws IOException
    {
        for (int i = 0; i < openTracks.size(); i++)
        {
            FramePump fp = (FramePump) openTracks.elementAt(i);
            fp.reset();
        }
        openTracks.removeAllElements();
        mp4File.clearCaches();
    }
}
