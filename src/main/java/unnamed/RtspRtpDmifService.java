/*
 * Receives media streams over RTP as described by a session description fetched through
 * RtspClient. initFromName or initFromUrl creates the client and readDescription loads the
 * description. getElementaryStreams turns each media entry into StreamParams, assigning stream ids
 * where none is given. play sets up transport for every track according to transportMode, storing
 * receive channels in trackBuffers and server replies in trackSettings, both keyed by stream id.
 * openChannel creates a JitterBuffer per stream in activeTracks; whichever of play and openChannel
 * runs second connects it to its channels. applyPlayRange sends one play-range request per
 * teardown cycle, once enough tracks are open, and stores the returned per-track ranges.
 */
package unnamed;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** DMIF-service for RTP over UDP in RTSP
 */
public final class RtspRtpDmifService extends DmifService
{
    /**
     * A single element holding 0, the channel index offered when only the default channel is used.
     */
    private static final int[] noChannels = new int[1];
    /**
     * Holds 1 then 0, so channel 1 is offered first and channel 0 second.
     */
    private static final int[] singleChannel;

    static
    {
        singleChannel = new int[2];
        singleChannel[0] = 1;
    }

    private RtspClient rtspClient;
    private SessionDescription sdp;
    private byte[] decoderConfig;
    private boolean configured;
    private StreamParams[] tracks;
    private boolean seekable;

    /**
     * The four tables share stream ids as Integer keys: jitter buffers, receive channels, setup
     * replies and play ranges.
     */
    private final Hashtable activeTracks = new Hashtable();
    private final Hashtable trackBuffers = new Hashtable();
    private final Hashtable trackSettings = new Hashtable();
    private final Hashtable trackRanges = new Hashtable();
    private boolean seekPending;
    private boolean rangesApplied;

    // Configurable parameters
    private int transportMode = DmifService.getDefaultTransportMode();
    private boolean interleaved;
    /**
     * Static, so setReportRate changes the value for every instance.
     */
    private static volatile int bufferMillis = 1000;
    private static volatile boolean rtcpEnabled = true;

    public boolean getReady()
    {
        // Ready exactly when the description marked the session multicast, since seekable is
        // copied from that flag.
        return seekable;
    }

    /**
     * Returns null for an id missing from the description. If play has already created channels,
     * the buffer is connected and started here; otherwise play connects it later. Any range stored
     * by an earlier play reply is applied before the buffer is handed out.
     */
    synchronized public StreamSink openChannel(int streamID, boolean loop) throws IOException
    {
        MediaDescription li = sdp.getMediaById(streamID);
        if (li == null)
            return null;

        JitterBuffer dst = new JitterBuffer(li, true, loop);
        Integer key = new Integer(streamID);

        TrackRange range = (TrackRange) trackRanges.get(key);
        if (range != null)
            dst.setOverride(range.start, range.end);

        // Initialise buffer to read UDP packets
        UdpChannel[] buffers = (UdpChannel[]) trackBuffers.get(key);
        if (buffers != null) {
            TrackSetup ts = (TrackSetup) trackSettings.get(key);

            dst.setOffset(ts.ssrc);
            dst.connect(buffers, ts.address, ts.remotePort, ts.remoteControlPort);
            dst.start();
        }

        activeTracks.put(key, dst);

        applyPlayRange(false);

        return dst;
    }

    /**
     * Tears down all tracks before dropping the RTSP connection.
     */
    public void connect() throws IOException
    {
        teardown();
        rtspClient.disconnect();
    }

    public long getBufferDuration()
    {
        return sdp.durationMs;
    }

    public byte[] getIod() throws IOException
    {
        return decoderConfig;
    }

    /**
     * Only stream types 2, 11 and 12 with interleaved set get singleChannel; those types without
     * interleaved fall through to the default, and every other type also gets noChannels.
     */
    private int[] getChannelSet(final int streamType)
    {
        switch (streamType)
        {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
                break;
            case 2:
            case 11:
            case 12:
                if (interleaved)
                    return singleChannel;

            default:
                return noChannels;
        }
        return noChannels;
    }

    static public int getBufferMillis()
    {
        return bufferMillis;
    }

    /**
     * Maps transportMode to the client's transport argument: 0, 1, 2, 4 and 5 give 0, 3 gives 1,
     * and 4 and 5 also set interleaved; any other mode throws. interleaved is cleared first so a
     * value from an earlier mode does not persist.
     */
    private final int resolveTransportMode() throws IOException
    {
        interleaved = false;
        switch (transportMode)
        {
            case 0:
            case 1:
                return 0;

            case 2:
                return 0;

            case 3:
                return 1;

            case 4:
            case 5:
                interleaved = true;
                return 0;
        }
        throw new IOException();
    }

    /**
     * No plugin is built when the entry has no key method or when it names a key URI; otherwise
     * the plugin is configured with mode 0, the inline key bytes and no random value.
     */
    private FrameInfo createFrameInfo(MediaDescription md)
    {
        String methodName = md.keyMethod;
        if (methodName == null)
            return null;

        byte[] keyBytes = md.getKeyBytes();
        String uri = md.getKeyUri();
        byte[] rand = null;
        if (uri != null)
            return null;
        FrameInfo pfi = createPlugin();
        if (pfi != null)
        {
            pfi.configure(0, keyBytes, rand);
        }
        return pfi;
    }

    public StreamParams[] getElementaryStreams()
    {
        // Built once and cached, so ids assigned below stay the same on later calls.
        if (tracks != null)
            return tracks;

        tracks = new StreamParams[sdp.getMediaCount()];
        int index = 0;
        int nextDynamic = 1;
        for (Enumeration list = sdp.getMedia(); list.hasMoreElements(); )
        {
            MediaDescription md = (MediaDescription) list.nextElement();

            // Assign some esid for StreamDelegate, one that no other track's trackID holds
            int esid = md.getEsid();
            // A missing id (0) gets the lowest value from nextDynamic up that no media entry
            // already uses. For example with entries 1 and 2 present, nextDynamic moves 1, 2, 3,
            // the entry gets 3, and the next search starts at 4.
            if (esid == 0)
            {
                while (sdp.getMediaById(nextDynamic) != null)
                    nextDynamic++;
                md.esid = esid = nextDynamic++;
            }

            int formatType = md.getFormat();
            int streamType = RtpPayloadTypes.getProfileLevel(formatType);
            int objectType = RtpPayloadTypes.getObjectType(formatType);
            int bufferSize = 0;
            // Object types 32, 106, 108 and 194 get 128000 bytes of buffer; all others get 32000.
            switch (objectType)
            {
                case 32:
                case 106:
                case 108:
                case 194:
                    bufferSize = 128 * 1000;
                    break;
                default:
                    bufferSize = 32 * 1000;
            }

            byte[] cfg = md.getConfig();
            // For format 9 the configuration is read as a channel map table and replaced by the
            // first codec's AudioSpecificConfig, written into a new array sized by its data
            // length.
            if (md.getFormat() == 9)
            {
                BitBuffer bs = new BitBuffer(cfg);
                ChannelMapTable cmt = new ChannelMapTable(bs);
                AudioSpecificConfig asc = cmt.getCodec(0);
                cfg = new byte[asc.getDataLength()];
                asc.writeConfig(new BitBuffer(cfg));
            }
            FrameInfo fp = createFrameInfo(md);
            tracks[index++] = new StreamParams(esid, streamType, objectType, bufferSize, cfg, fp);
        }

        return tracks;
    }

    public boolean getLive()
    {
        return sdp.hasDuration();
    }

    public boolean getEncrypted()
    {
        return configured;
    }

    public void initFromName(String url) throws IOException, MalformedURLException
    {
        // Determine service-scheme from URL
        if (url.indexOf("://") == -1)
        {
            initFromUrl(new URL("file", "", url));
        } else if (url.toLowerCase().startsWith("rtsp://"))
        {
            // A nonzero transportMode is used as configured. Mode 0 first tries mode 3 and, if
            // that constructor throws anything, retries with mode 4, which then stays in
            // transportMode.
            if (transportMode != 0)
            {
                rtspClient = new RtspClient(url, resolveTransportMode());
            } else
            {
                try
                {
                    transportMode = 3;
                    rtspClient = new RtspClient(url, resolveTransportMode());
                } catch (Exception e)
                {
                    transportMode = 4;
                    rtspClient = new RtspClient(url, resolveTransportMode());
                }
            }
        } else
            throw new MalformedURLException("Invalid RTSP URL: " + url);
        readDescription();
    }

    public void initFromUrl(final URL url) throws IOException
    {
        // Only description files are accepted by URL; transport is chosen the same way as for rtsp
        // names.
        if (!url.getFile().endsWith(".sdp"))
            throw new IOException("RtspRtpDmifService supported access via URL only for SDP");

        if (transportMode != 0)
        {
            rtspClient = new RtspClient(url, resolveTransportMode());
        } else
        {
            try
            {
                transportMode = 3;
                rtspClient = new RtspClient(url, resolveTransportMode());
            } catch (Exception e)
            {
                transportMode = 4;
                rtspClient = new RtspClient(url, resolveTransportMode());
            }
        }
        readDescription();
    }

    static public boolean isRtcpEnabled()
    {
        return rtcpEnabled;
    }

    /**
     * Sets up each track with one local port pair, trying the single-port form of SETUP for
     * singleChannel formats. After the first failure of that form, splitFallback sends this and
     * all later tracks straight to the port-list form.
     */
    private synchronized void setupTracks(final Enumeration list, int lowPort) throws IOException
    {
        boolean splitFallback = false;
        while (list.hasMoreElements())
        {
            MediaDescription md = (MediaDescription) list.nextElement();

            // Alloc new ports from range for RTP/RTCP pair and init UDP buffers
            int[] chan = noChannels;
            // The pair has two channels only when seekable; chan stays noChannels, so only channel
            // 0 is offered.
            UdpChannel[] cons = createUdpPair(0, lowPort);
            int[] ports = new int[]{cons[0].localPort};

            TrackSetup ts;
            if ((getChannelSet(md.getFormat()) == singleChannel) && !splitFallback)
            {
                try
                {
                    ts = rtspClient.setupPorts(md.control, ports[0]);
                } catch (IOException ioe)
                {
                    splitFallback = true; // Try SETUP once only
                    ts = rtspClient.setupPortList(md.control, chan, ports); // Fallback to Channel/track model
                }
            } else
            {
                ts = rtspClient.setupPortList(md.control, chan, ports);
            }
            Integer key = new Integer(md.getEsid());
            trackSettings.put(key, ts);

            // For a multicast reply the local sockets are dropped and replaced by channels created
            // through createChannelPair from the reply's ports; lowPort is not advanced for such
            // tracks.
            if (ts.multicast)
            {
                // Multicast SETUP reply, throw away current buffers
                for (int i = 0; i < cons.length; i++)
                {
                    cons[i].close();
                    cons[i] = null;
                }

                // Create new buffers to receive packets
                cons = createChannelPair(ts.localPort, ts.localControlPort, ts.remotePort, ts.remoteControlPort);
                trackBuffers.put(key, cons);
                md.port = ts.remotePort;
                continue;
            } else if (ts.remoteControlPort <= 0)
            {
                // Close unused and null RTCP connection
                trackBuffers.put(key, new UdpChannel[]{cons[0]});
                if (cons.length > 1)
                {
                    cons[1].close();
                    cons[1] = null;
                }
            } else
            {
                // Use new RTP and RTCP buffers
                trackBuffers.put(key, cons);
            }

            // +2 for RTP and RTCP port-pairing
            lowPort = ts.localPort + 2;

            // Update the SDP with actual port
            md.port = ts.localPort;
        }
    }

    /**
     * Creates a 16 KB queue for data and a 1 KB queue for control, then has the client deliver the
     * remote ports' traffic into them.
     */
    private UdpChannel[] createChannelPair(final int lowData, final int lowSilence, final int highData, final int highSilence) throws IOException
    {
        // Initialise buffer to read UDP packets
        UdpChannel[] cons = new UdpChannel[2];
        cons[0] = new QueueStream(lowData, 16 * 1024);
        cons[1] = new QueueStream(lowSilence, 1024);

        rtspClient.sendInterleaved(cons, highData, highSilence);
        return cons;
    }

    /**
     * Every track is set up over the RTSP connection, and each reply's ports feed a queue pair.
     */
    private synchronized void setupInterleavedTracks(final Enumeration list) throws IOException
    {
        while (list.hasMoreElements())
        {
            MediaDescription md = (MediaDescription) list.nextElement();
            TrackSetup ts = rtspClient.setupTcp(md.control);
            Integer key = new Integer(md.getEsid());
            trackSettings.put(key, ts);

            // Create new buffers to receive packets
            UdpChannel[] cons = createChannelPair(ts.localPort, ts.localControlPort, ts.remotePort, ts.remoteControlPort);
            trackBuffers.put(key, cons);
            md.port = ts.remotePort;
        }
    }

    /**
     * Joins the group on port for data and port + 1 for control, with 16 KB and 1 KB buffers.
     */
    private UdpChannel[] createMulticastPair(final int port, final InetAddress group) throws SocketException, IOException
    {
        // Initialise MulticastSocket input
        final UdpChannel[] cons = new UdpChannel[2];
        cons[0] = new UdpChannel2(port, 16 * 1024, group, true);
        cons[1] = new UdpChannel2(port + 1, 1024, group, false);
        return cons;
    }

    /**
     * Entries without a multicast address are skipped and get no channels or settings. Each joined
     * track gets a TrackSetup filled locally with the same local and remote ports, since no SETUP
     * reply exists.
     */
    private void setupMulticastTracks(final Enumeration list) throws IOException
    {
        while (list.hasMoreElements())
        {
            MediaDescription md = (MediaDescription) list.nextElement();
            int port = md.port;
            InetAddress host = md.address;

            if ((host == null) || !host.isMulticastAddress())
                continue;

            // Create MulticastSocket
            UdpChannel[] cons = createMulticastPair(port, host);
            trackBuffers.put(new Integer(md.getEsid()), cons);
            TrackSetup ts = new TrackSetup();
            ts.address = host;
            ts.remotePort = port;
            ts.localPort = port;
            ts.localControlPort = port + 1;
            ts.remoteControlPort = port + 1;
            trackSettings.put(new Integer(md.getEsid()), ts);
        }
    }

    /**
     * The search starts at an even port of at least 1024: lowPort 5001 gives 5002, and 80 gives
     * 1024. Ports advance in steps of two up to 65535. A bind failure on the first port moves to
     * the next pair; a failure on the second closes the first and moves on. Other socket errors
     * propagate, and an exhausted range throws.
     */
    private UdpChannel[] createUdpPair(final int chan, final int lowPort) throws SocketException, IOException
    {
        // Start at an even port no lower than 1024
        int start = lowPort < 1024 ? 1024 : lowPort;
        if ((start % 2) == 1)
            start++;

        // Bind UDP port pairs in given range
        UdpChannel[] cons = null;

        // Open pair of ports if seekable
        if (seekable)
            cons = new UdpChannel[2];
        else
            cons = new UdpChannel[1];

        for (int low = start; low <= 0xFFFF; low += 2)
        {
            try
            {
                cons[0] = UdpChannel.create(chan, low, 16 * 1024);
            } catch (BindException e)
            {
                // If no such port try the next pair
                continue;
            }

            // Close first socket if second fails
            if (seekable)
                try
                {
                    cons[1] = UdpChannel.create(chan, low + 1, 1024);
                } catch (BindException e)
                {
                    cons[0].close();
                    continue;
                }

            return cons;
        }

        // UDP port in range exhausted
        throw new SocketException("RtspRtpDmifService: No free port-pair in range " + start + " to " + 0xFFFF);
    }

    /**
     * Keeps a separate next-port counter for channels 0 and 1. Each track gets one port pair per
     * offered channel, and all are sent in one SETUP. The server's chosen channel keeps its pair
     * (RTP only if there is no control port); pairs on other channels are closed, and only the
     * chosen channel's counter advances.
     */
    synchronized private void setupChannelTracks(final Enumeration list, final int lowPort) throws IOException
    {
        int[] nextPort = new int[2];
        for (int i = 0; i < nextPort.length; i++)
            nextPort[i] = lowPort;

        while (list.hasMoreElements())
        {
            MediaDescription md = (MediaDescription) list.nextElement();

            // Alloc new ports from range for RTP/RTCP pair and init UDP buffers
            int[] chan = getChannelSet(md.getFormat());
            UdpChannel[][] cons = new UdpChannel[chan.length][];
            int[] ports = new int[chan.length];
            for (int i = 0; i < chan.length; i++)
            {
                // chan values are used as indexes into nextPort, so they must be 0 or 1.
                cons[i] = createUdpPair(chan[i], nextPort[chan[i]]);
                ports[i] = cons[i][0].localPort;
            }

            TrackSetup ts = rtspClient.setupPortList(md.control, chan, ports);
            trackSettings.put(new Integer(md.getEsid()), ts);

            // Overwrite the SDP's port with actual
            md.port = ts.localPort;

            // +2 for RTP and RTCP port-pairing separated by one channel
            nextPort[ts.channel] = ts.localPort + 2;

            for (int i = 0; i < chan.length; i++)
            {
                if (chan[i] != ts.channel)
                {
                    for (int k = 0; k < cons[i].length; k++)
                    {
                        cons[i][k].close();
                        cons[i][k] = null;
                    }
                } else if (ts.remoteControlPort <= 0)
                {
                    // Close unused and null RTCP connection
                    trackBuffers.put(new Integer(md.getEsid()), new UdpChannel[]{cons[i][0]});
                    if (cons[i].length > 1)
                    {
                        cons[i][1].close();
                        cons[i][1] = null;
                    }
                } else
                {
                    // Use new RTP and RTCP buffers for track
                    trackBuffers.put(new Integer(md.getEsid()), cons[i]);
                }
            }
        }
    }

    public void resume() throws IOException
    {
        // Resume is sent only when seekable and the shared RTCP flag is on; pause depends only on
        // seekable.
        if (seekable && rtcpEnabled)
            rtspClient.resume();
    }

    public void pause() throws IOException
    {
        if (seekable)
            rtspClient.pause();
    }

    public void sendParameter(String pt) throws IOException
    {
        if (rtspClient != null)
            rtspClient.setParameter(pt);
    }

    /**
     * Called with true from play and false from openChannel. From play, the range is sent at once
     * when configured is set or when every media entry already has a jitter buffer; otherwise
     * seekPending holds it. Later openChannel calls send it once the last entry is opened, but
     * only when configured is false. rangesApplied is set even when the reply has no ranges, so
     * the request goes out at most once per teardown cycle.
     */
    final private synchronized void applyPlayRange(boolean modified) throws IOException
    {
        if (!seekable || rangesApplied)
            return;

        boolean ready = false;
        if (modified)
        {
            seekPending = true;
            ready = getEncrypted() || (activeTracks.size() == sdp.getMediaCount());
        } else if (!getEncrypted() && seekPending)
        {
            ready = activeTracks.size() == sdp.getMediaCount();
        }

        if (ready)
        {
            Vector vm = rtspClient.playRange(sdp.rangeStart, sdp.rangeEnd);
            if (vm != null)
            {
                for (int i = 0, size = vm.size(); i < size; i++)
                {
                    TrackRange tr = (TrackRange) vm.elementAt(i);
                    // Fetch range-track and override
                    MediaDescription md = sdp.getMediaById(tr.trackId);
                    // Ranges are stored by stream id for buffers opened later and applied now to
                    // buffers that already exist; unknown track ids are ignored.
                    if (md != null)
                    {
                        Integer key = new Integer(md.getEsid());
                        trackRanges.put(key, tr);
                        JitterBuffer jb = (JitterBuffer) activeTracks.get(key);
                        if (jb != null)
                            jb.setOverride(tr.start, tr.end);
                    }
                }
            }
            rangesApplied = true;
        }
    }

    public void setConnectionState(boolean status, String profUrl) throws IOException
    {
        // The flag is static, so it affects resume on every instance; the profile is sent only
        // when non-empty and a client exists.
        rtcpEnabled = status;
        if ((profUrl.length() > 0) && (rtspClient != null))
            rtspClient.setParameter(profUrl);
    }

    public void setPacketLoss(boolean conceal, boolean random, int percent)
    {
        for (Enumeration ch = activeTracks.elements(); ch.hasMoreElements(); )
        {
            JitterBuffer jb = (JitterBuffer) ch.nextElement();
            jb.setPacketLoss(conceal, random, percent);
        }
    }

    public void setReportRate(int interval) throws IOException
    {
        // Sets the static value returned by getBufferMillis for all instances.
        bufferMillis = interval;
    }

    public void play() throws IOException
    {
        // Transport modes 1 and 5 use channel setup, 2 and 3 interleaved setup, and 4 per-track
        // port pairs, all starting from port 5000; mode 0 sets up nothing here.
        if (seekable)
        {
            switch (transportMode)
            {
                case 1:
                case 5:
                    setupChannelTracks(sdp.getMedia(), 5000);
                    break;

                case 2:
                case 3:
                    setupInterleavedTracks(sdp.getMedia());
                    break;

                case 4:
                    setupTracks(sdp.getMedia(), 5000);
                    break;
            }
        } else
            setupMulticastTracks(sdp.getMedia());

        // Connects buffers that openChannel created before channels existed; buffers already
        // ready, or keys with no buffer yet, are left to openChannel.
        for (Enumeration list = trackBuffers.keys(); list.hasMoreElements(); )
        {
            Integer key = (Integer) list.nextElement();
            JitterBuffer dst = (JitterBuffer) activeTracks.get(key);

            if ((dst != null) && !dst.ready)
            {
                // Initialise buffer to read UDP packets
                TrackSetup ts = (TrackSetup) trackSettings.get(key);
                dst.setOffset(ts.ssrc);
                dst.connect((UdpChannel[]) trackBuffers.get(key), ts.address, ts.remotePort, ts.remoteControlPort);
                dst.start();
            }
        }

        applyPlayRange(true);
    }

    /**
     * Copies the description and sets configured when it carries an IOD flag (the IOD is then
     * fetched), an IOD string, or IOD data whose quality is not 1; only the first and last cases
     * set decoderConfig.
     */
    private void readDescription() throws IOException
    {
        try
        {
            sdp = rtspClient.description;
            seekable = sdp.multicast;
            configured = false;

            if (sdp.iodFlag)
            {
                configured = true;
                decoderConfig = rtspClient.fetchIod();
            } else if (sdp.hasIodString())
            {
                configured = true;
            } else if (sdp.hasIodData() && ((int) sdp.quality != 1))
            {
                configured = true;
                decoderConfig = sdp.iodData;
            }
        } catch (IOException ioe)
        {
            // Release pending resources
            if (seekable)
                rtspClient.disconnect();
            throw (ioe);
        }
    }

    /**
     * Errors from closing the client and resetting buffers are ignored so every step still runs.
     * Channels whose key has a jitter buffer are not closed in this loop. Clearing the tables and
     * both flags lets the next play and openChannel set everything up again and send a new play
     * range.
     */
    public synchronized void teardown() throws IOException
    {
        if (seekable)
            try
            {
                rtspClient.close();
            } catch (Exception e)
            {
            }
        for (Enumeration ct = activeTracks.elements(); ct.hasMoreElements(); )
        {
            JitterBuffer jb = (JitterBuffer) ct.nextElement();
            try
            {
                jb.reset();
            } catch (Exception e)
            {
            }
        }
        for (Enumeration cb = trackBuffers.keys(); cb.hasMoreElements(); )
        {
            Object key = cb.nextElement();
            if (activeTracks.containsKey(key))
                continue;
            UdpChannel[] cons = (UdpChannel[]) trackBuffers.get(key);
            for (int i = 0; i < cons.length; i++)
            {
                try
                {
                    if (cons[i] != null)
                        cons[i].close();
                } catch (Exception e)
                {
                }
            }
        }
        activeTracks.clear();
        trackBuffers.clear();
        trackSettings.clear();
        trackRanges.clear();

        rtspClient.teardown();
        seekPending = false;
        rangesApplied = false;
    }
}
