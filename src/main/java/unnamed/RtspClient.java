/*
 * Drives an RTSP session with one server: it gets a session description, either from a separate
 * URL or by DESCRIBE over the control connection, then sends SETUP, PLAY, PAUSE, SET_PARAMETER and
 * TEARDOWN. Each public action builds an RtspRequest with a private builder and passes it to
 * sendRequest, which numbers it from the shared cseq counter and checks the reply. SETUP replies
 * store the session id, which every later request carries, so SETUP must come before PLAY, PAUSE
 * and TEARDOWN for them to name a session. The RtspTransport is created once from the parsed url
 * and can also carry interleaved media.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Vector;

public class RtspClient {
    private String host;
    private String path;
    /**
     * Stays -1 when the url gives no port, because URL.getPort returns -1 in that case.
     */
    private int port = -1;
    private String uri;
    private InetAddress address;
    private RtspTransport connection;
    /**
     * Next CSeq number to send; sendRequest takes it and advances it, and teardown may set it back
     * to 1.
     */
    private int cseq = 1;
    /**
     * Session id from the latest SETUP reply; null until then, and null again once teardown
     * starts.
     */
    private String session;
    public final SessionDescription description;

    /**
     * Reads the description from the given URL instead of asking the server. Only a multicast
     * description opens a control connection, using its origin as the rtsp url; otherwise
     * connection stays null and sendInterleaved throws.
     */
    public RtspClient(URL sdp, int transportFlag) throws IOException {
        // A parse failure is rethrown as an IOException carrying its text, so callers handle only
        // one exception type.
        try {
            description = fetchDescription(sdp);
        } catch (SdpException ex) {
            throw new IOException(ex.toString());
        }
        if (description.multicast) {
            uri = description.origin;
            parseUrl(uri);
            createTransport(transportFlag);
        }
    }

    /**
     * Opens the control connection and sends DESCRIBE for SDP right away, so a newly built client
     * already holds its description.
     */
    public RtspClient(String url, int transportFlag) throws IOException {
        parseUrl(url);
        createTransport(transportFlag);
        try {
            description = fetchSdp();
        } catch (SdpException ex) {
            // Either failure drops the connection opened just above before rethrowing, so a failed
            // constructor leaves no open transport.
            disconnect();
            throw new IOException(ex.toString());
        } catch (IOException ex) {
            disconnect();
            throw ex;
        }
    }

    private final RtspRequest buildDescribe(String accept) {
        RtspRequest request = new RtspRequest("DESCRIBE", uri);
        request.addHeader(new StringBuffer("Accept: application/").append(accept).toString());
        return request;
    }

    private final RtspRequest buildPause() {
        return new RtspRequest("PAUSE", uri, session);
    }

    private final RtspRequest buildPlay() {
        return new RtspRequest("PLAY", uri, session);
    }

    /**
     * Adds a Range header only when neither bound is -1, and writes a NaN bound as now. For start
     * 5.0 and end NaN the header is Range: npt=5.0-now; for 5.0 and 20.0 it is Range:
     * npt=5.0-20.0.
     */
    private final RtspRequest buildPlayRange(double start, double end) {
        RtspRequest request = buildPlay();
        if (start != -1.0 && end != -1.0) {
            String s = null;
            String e = null;
            if (Double.isNaN(start)) {
                s = "now";
            } else if (start != -1.0) {
                s = Double.toString(start);
            }
            if (Double.isNaN(end)) {
                e = "now";
            } else if (end != -1.0) {
                e = Double.toString(end);
            }
            String range = "";
            if (s != null) {
                range = new StringBuffer(String.valueOf(range)).append(s).toString();
            }
            String range2 = new StringBuffer(String.valueOf(range)).append("-").toString();
            if (e != null) {
                range2 = new StringBuffer(String.valueOf(range2)).append(e).toString();
            }
            request.addHeader(new StringBuffer("Range: npt=").append(range2).toString());
        }
        return request;
    }

    private final RtspRequest buildSetParameter(String parameters) {
        RtspRequest request = new RtspRequest("SET_PARAMETER", uri, session);
        request.setParameters(parameters);
        return request;
    }

    /**
     * Asks only for RTP interleaved on the control TCP connection, for the track URI that trackUri
     * gives.
     */
    private final RtspRequest buildSetupTcp(String name) {
        String stream = trackUri(name);
        RtspRequest request = new RtspRequest("SETUP", stream, session);
        request.addHeader("Transport: RTP/AVP/TCP;unicast");
        return request;
    }

    /**
     * Offers two transports in order: interleaved TCP, then UDP on the pair clientPort and
     * clientPort+1. For clientPort 5000 the header ends client_port=5000-5001.
     */
    private final RtspRequest buildSetup(String name, int clientPort) {
        String stream = trackUri(name);
        RtspRequest request = new RtspRequest("SETUP", stream, session);
        request.addHeader(new StringBuffer("Transport: RTP/AVP/TCP;unicast,RTP/AVP;unicast;client_port=").append(clientPort).append("-").append(clientPort + 1).toString());
        return request;
    }

    /**
     * Lists one transport for each entry of tp, with ports as the parallel array of RTP ports, so
     * ports must be at least as long as tp. A tp value of 1 means TCP and any other value means
     * UDP. For tp {1,0} and ports {6000,5000} the header is Transport:
     * RTP/AVP/TCP;unicast;client_port=6000-6001,RTP/AVP;unicast;client_port=5000-5001.
     */
    private final RtspRequest buildSetupPorts(String name, int[] tp, int[] ports) {
        String stream = trackUri(name);
        RtspRequest request = new RtspRequest("SETUP", stream, session);
        StringBuffer sb = new StringBuffer("Transport: ");
        for (int i = 0; i < tp.length; i++) {
            if (tp[i] == 1) {
                sb.append("RTP/AVP/TCP");
            } else {
                sb.append("RTP/AVP");
            }
            sb.append(";unicast");
            sb.append(";client_port=");
            sb.append(ports[i]);
            sb.append("-");
            sb.append(ports[i] + 1);
            // Commas separate the alternatives, with none after the last one.
            if (i != tp.length - 1) {
                sb.append(",");
            }
        }
        request.addHeader(sb.toString());
        return request;
    }

    /**
     * A track's control attribute is either relative to the session url or an absolute url of
     * its own.
     */
    private final String trackUri(String name) {
        if (name.toLowerCase().startsWith("rtsp://")) {
            return name;
        }
        return new StringBuffer(String.valueOf(uri)).append("/").append(name).toString();
    }

    private final RtspRequest buildTeardown() {
        return new RtspRequest("TEARDOWN", uri, session);
    }

    /**
     * Closes the transport but keeps the reference and does not reset it, unlike disconnect.
     */
    public void close() {
        if (connection != null) {
            connection.close();
        }
    }

    /**
     * Clears connection before resetting and closing it, so a second call, or a later
     * sendInterleaved, sees null. Any IOException is swallowed.
     */
    public synchronized void disconnect() {
        try {
            if (connection != null) {
                RtspTransport c = connection;
                connection = null;
                c.reset();
                c.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Flag 0 opens a plain TCP socket, flag 1 opens RtspTunnelSocket with /path as its extra
     * argument, and any other value throws an IOException with no message.
     */
    private void createTransport(int transportFlag) throws IOException {
        switch (transportFlag) {
            case 0:
                connection = new RtspSocketTcp(host, port);
                return;
            case 1:
                connection = new RtspTunnelSocket(host, port, new StringBuffer("/").append(path).toString());
                return;
            default:
                throw new IOException();
        }
    }

    private final void parseUrl(String url) throws IOException {
        // A null url, or one no longer than the scheme, is rejected before any parsing.
        if (url == null || url.length() <= "rtsp://".length()) {
            throw new IOException(new StringBuffer("Invalid rtsp url: ").append(url).toString());
        }
        URL location = new URL(new StringBuffer("http://").append(url.substring("rtsp://".length())).toString());
        host = location.getHost();
        address = InetAddress.getByName(host);
        port = location.getPort();
        path = location.getFile();
        // getFile keeps the leading slash and any query. Removing the slash avoids a double slash
        // where uri and the tunnel path add their own.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        uri = new StringBuffer("rtsp://").append(host).append(port == -1 ? "" : ":" + port).append("/").append(path).toString();
    }

    /**
     * Reads the whole stream in 256-byte chunks until read returns -1, decodes all bytes at once
     * with the platform default charset, and then parses the text.
     */
    private final SessionDescription fetchDescription(URL sdp) throws IOException, SdpException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = sdp.openStream();
        try {
            byte[] b = new byte[256];
            while (true) {
                int n = in.read(b);
                if (n == -1) {
                    break;
                }
                bytes.write(b, 0, n);
            }
        } finally {
            in.close();
        }
        return new SessionDescription(new String(bytes.toByteArray()));
    }

    /**
     * Sends DESCRIBE accepting application/mpeg4-iod and returns the reply body as raw bytes,
     * unparsed.
     */
    public byte[] fetchIod() throws ProtocolException, IOException {
        return sendRequest(buildDescribe("mpeg4-iod")).body;
    }

    public void pause() throws ProtocolException, IOException {
        sendRequest(buildPause());
    }

    /**
     * Sends the same PLAY as play, with no Range header, and discards its RTP-Info.
     */
    public void resume() throws ProtocolException, IOException {
        play();
    }

    private SessionDescription fetchSdp() throws ProtocolException, IOException, SdpException {
        RtspMessage response = sendRequest(buildDescribe("sdp"));
        return new SessionDescription(response.getBody());
    }

    public void setParameter(String parameters) throws ProtocolException, IOException {
        sendRequest(buildSetParameter(parameters));
    }

    /**
     * Asks for interleaved TCP only and rejects any reply that is not RTP/AVP/TCP with
     * interleaving. The reply's session replaces the stored one before these checks, so it is kept
     * even when a check throws. The track address defaults to the control host resolved in
     * parseUrl and is replaced by the reply's server field when one is present.
     */
    public TrackSetup setupTcp(String name) throws ProtocolException, IOException {
        RtspRequest request = buildSetupTcp(name);
        RtspMessage response = sendRequest(request);
        session = response.session;
        TrackSetup track = new TrackSetup();
        track.address = address;
        if (response.server != null) {
            track.address = InetAddress.getByName(response.server);
        }
        track.remotePort = response.serverRtpPort;
        track.remoteControlPort = response.serverRtcpPort;
        if (!"RTP".equalsIgnoreCase(response.transportProtocol)) {
            throw new ProtocolException("RTSP SETUP response transport-protocol error");
        }
        if (!"AVP".equalsIgnoreCase(response.transportProfile)) {
            throw new ProtocolException("RTSP SETUP response protocol error");
        }
        if (!"TCP".equalsIgnoreCase(response.transportLowerProtocol)) {
            throw new ProtocolException("RTSP SETUP response lower-transport error");
        }
        if (!response.interleaved) {
            throw new ProtocolException("RTSP SETUP response transport interleave error");
        }
        track.channel = 1;
        track.interleaved = true;
        track.ssrc = response.ssrc;
        return track;
    }

    /**
     * Accepts whichever transport the server picked from the buildSetup offer. A missing lower
     * transport counts as UDP; then any echoed client_port must equal clientPort, where -1 means
     * none was echoed, and the client ports become clientPort and clientPort+1. A TCP reply must
     * be interleaved, and any other lower transport throws.
     */
    public TrackSetup setupPorts(String name, int clientPort) throws ProtocolException, IOException {
        RtspRequest request = buildSetup(name, clientPort);
        RtspMessage response = sendRequest(request);
        session = response.session;
        TrackSetup track = new TrackSetup();
        track.address = address;
        if (response.server != null) {
            track.address = InetAddress.getByName(response.server);
        }
        track.remotePort = response.serverRtpPort;
        track.remoteControlPort = response.serverRtcpPort;
        if (!"RTP".equalsIgnoreCase(response.transportProtocol)) {
            throw new ProtocolException("RTSP SETUP response transport-protocol error");
        }
        if (!"AVP".equalsIgnoreCase(response.transportProfile)) {
            throw new ProtocolException("RTSP SETUP response protocol error");
        }
        String protocol = response.transportLowerProtocol;
        if (protocol == null || "UDP".equalsIgnoreCase(protocol)) {
            if (response.clientRtpPort != -1 && response.clientRtpPort != clientPort) {
                throw new ProtocolException("RTSP SETUP response client_port error");
            }
            track.channel = 0;
            track.localPort = clientPort;
            track.localControlPort = clientPort + 1;
        } else if ("TCP".equalsIgnoreCase(protocol)) {
            if (!response.interleaved) {
                throw new ProtocolException("RTSP SETUP response transport interleave error");
            }
            track.channel = 1;
            track.interleaved = true;
        } else {
            throw new ProtocolException("RTSP SETUP response lower-transport error");
        }
        track.ssrc = response.ssrc;
        return track;
    }

    /**
     * Works like setupPorts but with several offered transports. channel 0 for UDP and 1 for
     * TCP matches the tp coding, so an offer is found only when its tp entry is 0 or 1.
     */
    public TrackSetup setupPortList(String name, int[] tp, int[] ports) throws ProtocolException, IOException {
        RtspRequest request = buildSetupPorts(name, tp, ports);
        RtspMessage response = sendRequest(request);
        session = response.session;
        TrackSetup track = new TrackSetup();
        track.address = address;
        if (response.server != null) {
            track.address = InetAddress.getByName(response.server);
        }
        track.remotePort = response.serverRtpPort;
        track.remoteControlPort = response.serverRtcpPort;
        if (!"RTP".equalsIgnoreCase(response.transportProtocol)) {
            throw new ProtocolException("RTSP SETUP response transport-protocol error");
        }
        if (!"AVP".equalsIgnoreCase(response.transportProfile)) {
            throw new ProtocolException("RTSP SETUP response protocol error");
        }
        String protocol = response.transportLowerProtocol;
        if (protocol == null || "UDP".equalsIgnoreCase(protocol)) {
            track.channel = 0;
        } else if ("TCP".equalsIgnoreCase(protocol)) {
            track.channel = 1;
        } else {
            throw new ProtocolException("RTSP SETUP response lower-transport error");
        }
        // pick the client port offered for the transport the server chose
        int rp = 0;
        int i = 0;
        // For tp {0,1}, ports {5000,6000} and a TCP reply, rp is 6000 and the RTCP port is 6001.
        // If no entry matches, rp stays 0.
        while (true) {
            if (i < tp.length) {
                if (tp[i] == track.channel) {
                    rp = ports[i];
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        track.localPort = rp;
        track.localControlPort = rp + 1;
        // The echoed port is checked against the matching offer, not against the first offer.
        if (response.clientRtpPort != -1 && response.clientRtpPort != rp) {
            throw new ProtocolException("RTSP SETUP response client_port error");
        }
        track.ssrc = response.ssrc;
        return track;
    }

    /**
     * Returns the RTP-Info entries from the PLAY reply as RtspMessage provides them.
     */
    public Vector play() throws ProtocolException, IOException {
        return sendRequest(buildPlay()).rtpInfo;
    }

    public Vector playRange(double start, double end) throws ProtocolException, IOException {
        return sendRequest(buildPlayRange(start, end)).rtpInfo;
    }

    /**
     * Does nothing when there is no session, and only clears the session when there is no
     * connection. The session is cleared before sending, so it is gone
     * even if the request fails. The counter goes back to 1 when the reply asks to close the
     * connection or the transport still reports alive. Any IOException, including a CSeq mismatch
     * or a timeout, resets the transport instead of being thrown.
     */
    public void teardown() throws ProtocolException, IOException {
        if (session != null) {
            RtspRequest request = buildTeardown();
            session = null;
            if (connection == null) {
                return;
            }
            try {
                if (sendRequest(request).connectionClose || connection.isAlive()) {
                    cseq = 1;
                }
            } catch (IOException e) {
                connection.reset();
            }
        }
    }

    /**
     * Synchronized so that each request and its reply stay paired on the shared transport. The
     * number is taken and cseq advanced before sending, so a failed send still uses the number up.
     * With cseq 3 the request goes out as CSeq 3, cseq becomes 4, and a reply with any other CSeq
     * throws. A read timeout, seen as InterruptedIOException, becomes a ProtocolException.
     */
    private final synchronized RtspMessage sendRequest(RtspRequest request) throws ProtocolException, IOException {
        int sequence = cseq;
        cseq++;
        connection.sendRequest(request, sequence);
        RtspMessage response = null;
        try {
            response = connection.readResponse();
            if (sequence != response.cseq) {
                throw new ProtocolException("RTSP message sequence mismatch");
            }
        } catch (InterruptedIOException e) {
            throw new ProtocolException("RTSP message timeout");
        }
        return response;
    }

    /**
     * Forwards to the transport. With no connection, because none was opened or disconnect dropped
     * it, it throws instead.
     */
    public void sendInterleaved(UdpChannel[] channels, int channel, int length) throws IOException {
        if (connection != null) {
            connection.sendInterleaved(channels, channel, length);
            return;
        }
        throw new IOException("RTSP interleave failure");
    }
}
