/*
 * Runs RTSP over two HTTP connections: a GET whose reply stream a background reader thread parses,
 * and a POST where RTSP requests are written. The constructor picks a direct or proxied route from
 * system properties and calls connect, which opens the GET, checks its reply, starts run on a new
 * thread, then opens the POST. The reader queues RTSP responses for readResponse, answers server
 * requests with 501, and hands '$' framed packets to the handlers registered by sendInterleaved.
 * reset tears everything down and clears connected, so the next sendRequest reconnects.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

// RTSP tunnelled over HTTP: replies and '$' framed channel data arrive on
// a GET connection, requests are written to a POST connection.
public class RtspTunnelSocket implements RtspTransport, Runnable
    {

    ////////////
    ////////////  V A R I A B L E S
    ////////////

    // address information
    private final String host;                    // final destination
    private final int port;                       // final destination
    private final String path;
    private final String connectHost;             // our first level proxy (or host if no proxy)
    private final int connectPort;                // our first level proxy (or host if no proxy)
    /**
     * True only when a proxy host was found and the destination is not on the bypass list; it
     * makes buildUrl produce absolute URLs and keeps the POST on the proxy.
     */
    private final boolean viaProxy;

    // RTSP tunnelled-over-HTTP
    private String sessionId;                     // host returned by the GET reply
    private Socket controlSocket;                 // GET
    private PushbackInputStream controlInput;     // GET
    private OutputStream controlOutput;           // GET
    private Socket dataSocket;                    // POST
    private PushbackInputStream dataInput;        // POST
    private OutputStream dataOutput;              // POST - writeRequest()

    // others
    private final Hashtable channelHandlers = new Hashtable();
    /**
     * Replaced on each connect and set to null at the end of reset; run adds to it and
     * readResponse takes from it.
     */
    private ResponseQueue responseQueue;
    private Thread readerThread;
    /**
     * closed stops the reader loop, while connected tells sendRequest whether to reconnect; both
     * are volatile because the reader thread and callers read them.
     */
    private volatile boolean closed;
    private volatile boolean connected;

    // static cookie-related fields
    private static Calendar calendar = java.util.Calendar.getInstance();
    /**
     * Shared by all instances; randomInt draws the random cookie characters from it.
     */
    private static Random random = new SecureRandom();
    /**
     * Made anew on each connect and passed to both the GET and the POST request.
     */
    private String cookie;

    ////////////
    ////////////  C O N S T R U C T O R
    ////////////

    public RtspTunnelSocket(String host, int port, String path) throws IOException
        {
        // A negative port means none was given, and 80 is used.
        if (port < 0)
            {
            port = 80;
            }

        // save the destination information and default connect info
        this.host = host;
        this.port = port;
        this.path = path;
        String connectHost = host;
        int connectPort = port;

        // if no proxy specified, simply connect to destination host+port
        boolean viaProxy = false;
        // Tries proxyHost, then http.proxyHost, then the plug-in proxy list. Any exception leaves
        // the direct route, and since a non-numeric proxy port fails in parseInt before
        // connectHost changes, host and port both stay at the destination.
        try
            {
            String proxyHost = System.getProperty("proxyHost");
            String proxyPort = System.getProperty("proxyPort");
            String nonProxies = System.getProperty("nonProxyHosts");
            String bypassSeparators = "|";
            if (proxyHost == null)
                {
                proxyHost = System.getProperty("http.proxyHost");
                proxyPort = System.getProperty("http.proxyPort");
                nonProxies = System.getProperty("http.nonProxyHosts");
                bypassSeparators = "|";
                // Without an http.nonProxyHosts value, the bypass list comes from a property whose
                // entries are split on ';'.
                if (nonProxies == null)
                    {
                    nonProxies = System.getProperty("com.ms.net.proxyBypassList");
                    bypassSeparators = ";";
                    }
                if (proxyHost == null)
                    {
                    String proxyToken = "http";
                    String proxyList = System.getProperty("javaplugin.proxy.config.list");
                    if (proxyList != null)
                        {
                        // A token like "http=proxy.local:8080" gives host proxy.local and port
                        // "8080"; without a colon the port stays null and the destination port is
                        // kept. A later matching token overrides an earlier one.
                        StringTokenizer st = new StringTokenizer(proxyList, ", \t\n\r\f");
                        while (st.hasMoreTokens())
                            {
                            String token = st.nextToken();
                            // The length test requires at least one character after "http=".
                            if (token.length() > (proxyToken.length() + 1))
                                {
                                if (token.toLowerCase().startsWith(proxyToken + "="))
                                    {
                                    String tokenProxyPort = null;
                                    String tokenProxyHost = token.substring(proxyToken.length() + 1);
                                    int i = tokenProxyHost.lastIndexOf(':');
                                    if (i >= 0)
                                        {
                                        int tokenProxyHostLen = tokenProxyHost.length();
                                        if (tokenProxyHostLen > i)
                                            {
                                            tokenProxyPort = tokenProxyHost.substring(i + 1);
                                            }
                                        tokenProxyHost = tokenProxyHost.substring(0, i);
                                        }
                                    proxyHost = tokenProxyHost;
                                    proxyPort = tokenProxyPort;
                                    }
                                }
                            }
                        nonProxies = System.getProperty("javaplugin.proxy.config.bypass");
                        bypassSeparators = ",";
                        }
                    }
                }
            // The proxy is used only when the destination is not matched by the bypass list.
            if (proxyHost != null)
                if (matchesProxyBypass(host, nonProxies, bypassSeparators) == false)
                    {
                    if (proxyPort != null)
                        connectPort = Integer.parseInt(proxyPort);
                    connectHost = proxyHost;
                    viaProxy = true;
                    }
            }
            catch(Exception e)
            {
            }
        // The finals are assigned after the try so each gets exactly one value whether or not
        // proxy lookup threw.
        this.connectHost = connectHost;
        this.connectPort = connectPort;
        this.viaProxy = viaProxy;

        // connect via HTTP tunneling
        connect();
        }


    ////////////
    ////////////  C H A N N E L   F U N C T I O N S
    ////////////

    public void close()
        {
        // Only drops the channel handlers, so later '$' data on those channels is discarded; the
        // sockets and reader thread remain until reset.
        channelHandlers.clear();
        }

    public synchronized void reset() throws IOException
        {
        // Clearing connected makes the next sendRequest call connect again.
        connected = false;

        if (responseQueue != null)
            {
            responseQueue.close();
            }

        // closed is set before the control socket is closed so that run, whose read then fails or
        // times out, leaves its loop.
        closed = true;

        if (controlSocket != null)
            {
            try
                {
                controlSocket.close();
                }
                catch(IOException e)
                {
                }
            controlSocket = null;
            }

        // Waits in 50 ms steps until the reader thread ends, ignoring interrupts; reset must
        // therefore not be called on the reader thread itself.
        Thread reader = readerThread;
        if (reader != null)
            {
            while (reader.isAlive())
                {
                try
                    {
                    reader.join(50);
                    }
                    catch(InterruptedException e)
                    {
                    }
                }
            }

        if (controlInput != null)
            {
            try
                {
                controlInput.close();
                }
                catch(IOException e)
                {
                }
            controlInput = null;
            }

        if (controlOutput != null)
            {
            try
                {
                controlOutput.close();
                }
                catch(IOException e)
                {
                }
            controlOutput = null;
            }

        if (dataSocket != null)
            {
            try
                {
                dataSocket.close();
                }
                catch(IOException e)
                {
                }
            dataSocket = null;
            }

        if (dataInput != null)
            {
            try
                {
                dataInput.close();
                }
                catch(IOException e)
                {
                }
            dataInput = null;
            }

        if (dataOutput != null)
            {
            try
                {
                dataOutput.close();
                }
                catch(IOException e)
                {
                }
            dataOutput = null;
            }

        // A new queue is created by the next connect.
        responseQueue = null;
        }

    private void connect() throws IOException
        {
        // connect to control (GET) channel
        controlSocket = openSocket(connectHost, connectPort);
        // Wrapped in a PushbackInputStream so run can read one byte to tell '$' frames from RTSP
        // messages and push it back.
        controlInput = new PushbackInputStream(new BufferedInputStream(controlSocket.getInputStream(), 512));
        controlOutput = controlSocket.getOutputStream();
        // With a 30 second read timeout, blocked reads in run return periodically so the closed
        // flag is rechecked.
        controlSocket.setSoTimeout(30 * 1000);
        // The cookie below uses controlSocket's local address, so it can only be made once the
        // socket is open.
        responseQueue = new ResponseQueue();

        // setup cookie
        cookie = generateCookie();

        // send the HTTP GET request
        HttpTunnelRequest request;
        // Through a proxy this is an absolute URL to the destination host; directly it is just the
        // path.
        request = new HttpTunnelRequest("GET", buildUrl(null), cookie);
        request.addHeader("Accept: application/x-rtsp-tunnelled");
        request.addHeader("Pragma: no-cache");
        request.addHeader("Cache-Control: no-cache");
        try
            {
            request.writeTo(controlOutput);
            }
            catch(IOException e)
            {
            // On failure, reset closes whatever was opened so far before the exception is
            // rethrown.
            reset();
            throw e;
            }

        // verify the HTTP GET reply & content-type
        HttpResponseReader httpIn = new HttpResponseReader(controlInput, "application/x-rtsp-tunnelled");
        // checkReply returns the failure instead of throwing it.
        IOException ioe = httpIn.checkReply();
        if (ioe != null)
            {
            reset();
            throw ioe;
            }

        // The host from the GET reply becomes sessionId, later used as the POST target and as the
        // host in the POST URL.
        this.sessionId = httpIn.serverHost;

        // start the control read thread
        closed = false;
        // closed was cleared just before this; left true by an earlier reset, run would exit at
        // once.
        readerThread = new Thread(this);
        readerThread.start();

        // activate data (POST) channel
        try
            {
            // The reader is already running when the POST opens, so reset here also stops that
            // thread.
            openDataChannel();
            }
            catch(IOException e)
            {
            reset();
            throw e;
            }
        // Set only after both connections are up.
        connected = true;
        }

    private void openDataChannel() throws IOException
        {
        // connect to data (POST) channel
        String postHost;
        int postPort;
        // A direct connection sends the POST to the host named in the GET reply, on the same port;
        // through a proxy, or with no reported host, it goes where the GET went.
        if ((this.sessionId != null) && (this.viaProxy == false))
            {
            postHost = this.sessionId;
            postPort = this.connectPort;
            }
        else
            {
            postHost= this.connectHost;
            postPort = this.connectPort;
            }
        dataSocket = openSocket(postHost, postPort);
        dataInput = new PushbackInputStream(new BufferedInputStream(dataSocket.getInputStream(), 512));
        dataOutput = dataSocket.getOutputStream();
        dataSocket.setSoTimeout(30 * 1000);

        HttpTunnelRequest request;
        // When building an absolute URL for a proxy, sessionId replaces the destination host.
        request = new HttpTunnelRequest("POST", buildUrl(this.sessionId), cookie);
        request.addHeader("Content-Type: application/x-rtsp-tunnelled");
        request.addHeader("Pragma: no-cache");
        request.addHeader("Cache-Control: no-cache");
        // No body is set, so writeTo sends only the headers; requests written later by sendRequest
        // and writeRequest follow on this same stream.
        request.addHeader("Content-Length: 32767");
        request.addHeader("Expires: Sun, 9 Jan 1972 00:00:00 GMT");
        request.writeTo(dataOutput);
        }

    /**
     * Each of the 22 characters comes from toBase64Char, so the cookie uses only 0-9, A-Z and a-z;
     * random characters come from randomInt(62), giving 0..61.
     */
    private String generateCookie()
        {
        // 22 characters mixing random values, calendar fields and the local address
        StringBuffer bf = new StringBuffer(22);
        // Only bytes 0 to 3 are read, and every address has at least four; negative byte values
        // are fine because toBase64Char keeps only six bits.
        byte[] localIP = controlSocket.getLocalAddress().getAddress();
        bf.append(toBase64Char(randomInt(62)));
        // MILLISECOND / 16 gives 0..62, and toBase64Char clamps 62 to 61.
        bf.append(toBase64Char(calendar.get(java.util.Calendar.MILLISECOND) / 16));
        bf.append(toBase64Char(calendar.get(java.util.Calendar.DATE)));
        bf.append(toBase64Char(randomInt(62)));
        bf.append(toBase64Char(localIP[3] + 3));
        bf.append(toBase64Char(calendar.get(java.util.Calendar.DAY_OF_WEEK)));
        bf.append(toBase64Char(randomInt(62)));
        bf.append(toBase64Char(calendar.get(java.util.Calendar.HOUR_OF_DAY)));
        bf.append(toBase64Char(localIP[0] + 22));
        bf.append(toBase64Char(calendar.get(java.util.Calendar.MINUTE)));
        bf.append(toBase64Char(randomInt(62)));
        bf.append(toBase64Char(randomInt(62)));
        bf.append(toBase64Char(calendar.get(java.util.Calendar.MONTH)));
        bf.append(toBase64Char(randomInt(62)));
        bf.append(toBase64Char(randomInt(62)));
        bf.append(toBase64Char(calendar.get(java.util.Calendar.SECOND)));
        bf.append(toBase64Char(localIP[2] + 15));
        bf.append(toBase64Char(calendar.get(java.util.Calendar.YEAR) & 63));
        bf.append(toBase64Char(localIP[1] + 63));
        bf.append(toBase64Char(randomInt(62)));
        bf.append(toBase64Char(randomInt(62)));
        bf.append(toBase64Char(randomInt(62)));
        return bf.toString();
        }

    public boolean matchesProxyBypass(String host, String proxyBypass, String proxyBypassSeparators)
        {
        boolean match = false;
        // A null list matches nothing, so the proxy is used.
        if (proxyBypass != null)
            {
            Vector hostTokens = new Vector();
            StringTokenizer hostSt = new StringTokenizer(host, ".");
            while (hostSt.hasMoreTokens())
                {
                hostTokens.addElement(hostSt.nextToken());
                }
            
            StringTokenizer st = new StringTokenizer(proxyBypass, proxyBypassSeparators);
            while (st.hasMoreTokens() && (match == false))
                {
                Vector proxyTokens = new Vector();
                StringTokenizer proxySt = new StringTokenizer(st.nextToken(), ".");
                while (proxySt.hasMoreTokens())
                    {
                    String proxyToken = proxySt.nextToken().trim();    // trim whitespace
                    int proxyTokenLen = proxyToken.length();
                    // A label like "*net" loses its star and becomes "net"; a lone "*" is kept as
                    // the wildcard.
                    if ((proxyTokenLen > 1) && (proxyToken.charAt(0) == '*'))
                        proxyToken = proxyToken.substring(1);
                    proxyTokens.addElement(proxyToken);
                    }
                
                // compare from the last host part backwards
                int hostTokenCount = hostTokens.size();
                int proxyTokenCount = proxyTokens.size();
                // An entry with more labels than the host cannot match.
                if (proxyTokenCount <= hostTokenCount)
                    {
                    int proxyTokenIndex = proxyTokenCount - 1;
                    int hostTokenIndex = hostTokenCount - 1;
                    while ((proxyTokenIndex >= 0) && (match == false))
                        {
                        String proxyToken = (String)proxyTokens.elementAt(proxyTokenIndex);
                        String hostToken = (String)hostTokens.elementAt(hostTokenIndex);
                        // "*" acts as a wildcard only as the entry's leftmost label.
                        if (proxyToken.equalsIgnoreCase(hostToken) || ((proxyTokenIndex == 0) && proxyToken.equalsIgnoreCase("*")))
                            {
                            if ((proxyTokenIndex == 0) && ((hostTokenIndex == 0) || proxyToken.equalsIgnoreCase("*")))
                                {
                                match = true;
                                }
                            else
                                {
                                proxyTokenIndex--;
                                hostTokenIndex--;
                                }
                            }
                        else
                            {
                            // A mismatch ends this entry, and the next one is tried.
                            proxyTokenIndex = -1;
                            }
                        }
                    }
                }
            }
        return(match);
        }

    public String buildUrl(String cookie)
        {
        // build just the URL, minus the method or HTTP version
        // (an absolute URL is needed when talking to a proxy)
        String where = "";
        String cookieToUse = (cookie != null) ? cookie : host;
        if (viaProxy == false)
            {
            where = path;
            }
        else
            {
            if (port == 80)
                {
                where = new StringBuffer("http://").append(cookieToUse).append(path).toString();
                }
            else
                {
                where = new StringBuffer("http://").append(cookieToUse).append(":").append(port).append(path).toString();
                }
            }
        return(where);
        }

    /**
     * Keeps the low six bits (0..63), clamps 62 and 63 to 61, then maps 0-9 to '0'-'9', 10-35 to
     * 'A'-'Z' ('7' + 10 is 'A') and 36-61 to 'a'-'z' ('=' + 36 is 'a'). E.g. 45 gives 'j', and -61
     * masks to 3 giving '3'.
     */
    private char toBase64Char(int val)
        {
        byte truncated = (byte)val;
        byte sixBits = (byte)(truncated & 63);
        if (sixBits > 61)
            sixBits = 61;
        char c = 'A';
        if (sixBits <= 9)
            c = (char)('0' + sixBits);
        else if (sixBits <= 35)
            c = (char)('7' + sixBits);
        else if (sixBits <= 61)
            c = (char)('=' + sixBits);
        return(c);
        }

    private Socket openSocket(String host, int port) throws IOException
        {
        // connect to the web server
        Socket socket = null;
        try
            {
            socket = new Socket(host, port);
            // Turns off Nagle's algorithm, so small RTSP writes go out without waiting to be
            // merged.
            socket.setTcpNoDelay(true);
            }
            catch(IOException ioe)
            {
            throw ioe;
            }

        return(socket);
        }

    // use this to receive a message from the queue
    public RtspMessage readResponse() throws IOException
        {
        // Takes the next entry that run queued, which may be an error added when the reader
        // stopped.
        RtspMessage incomingMessage = responseQueue.read();
        // A message flagged connectionClose tears down the tunnel before its error is thrown or it
        // is returned, so the next sendRequest reconnects.
        if (incomingMessage.connectionClose == true)
            reset();
        IOException ioe = incomingMessage.getException();
        if (ioe != null)
            throw ioe;
        return(incomingMessage);
        }

    ////////////
    ////////////  U T I L I T Y   F U N C T I O N S
    ////////////

    private static final int randomInt(int limit)
        {
        // nextFloat is in [0, 1), so the result is 0..limit-1; for 62 that is 0..61.
        return((int)(random.nextFloat() * limit));
        }

    ////////////
    ////////////  T H R E A D   F U N C T I O N S
    ////////////

    public void run()
        {
        try
            {
            // Runs until reset sets closed, the stream ends, or an exception leaves the loop.
            while (closed == false)
                {
                int incomingByte;
                try
                    {
                    incomingByte = controlInput.read();
                    }
                    catch (InterruptedIOException iioe)
                    {
                    // read timeout - check the closed flag and try again
                    continue;
                    }
                if (incomingByte < 0)
                    {
                    break;
                    }

                if (incomingByte == '$')
                    {
                    // '$' framed data: channel, 16-bit length, payload
                    int channel = controlInput.read();
                    int length_msb = controlInput.read();
                    int length_lsb = controlInput.read();
                    // A frame header cut short by end of stream ends the reader.
                    if ((channel < 0) || (length_msb < 0) || (length_lsb < 0))
                        {
                        break;
                        }
                    // The length is big-endian: bytes 0x01 and 0x2C give 300.
                    int length = (length_msb << 8) + length_lsb;
                    // Zero-length frames carry nothing and are skipped.
                    if (length > 0)
                        {
                        byte buffer[] = new byte[length];
                        int position = 0;
                        // read may return fewer bytes than asked, so it repeats until the whole
                        // payload is in; end of stream mid-payload throws EOFException, which is
                        // queued as an error.
                        while (position < length)
                            {
                            int incomingLength = controlInput.read(buffer, position, length - position);
                            if (incomingLength < 0)
                                {
                                throw new EOFException();
                                }
                            position += incomingLength;
                            }
                        // Frames for a channel with no registered handler are still read in full
                        // and then dropped, so the stream stays aligned on the next frame.
                        QueueStream handler = (QueueStream)channelHandlers.get(new Integer(channel));
                        if (handler != null)
                            {
                            handler.addPacket(buffer);
                            }
                        }
                    }
                else
                    {
                    // Any other byte starts an RTSP message; it is pushed back so RtspMessage
                    // parses from its first byte.
                    controlInput.unread(incomingByte);
                    RtspMessage message = new RtspMessage(controlInput);
                    if (message.isResponse == true)
                        {
                        responseQueue.addResponse(message);
                        }
                    else
                        {
                        // requests from the server are answered with 501
                        RtspRequest request = new RtspRequest(501);
                        // The reply goes out on the POST connection through writeRequest, carrying
                        // the server message's cseq.
                        writeRequest(request, message.cseq);
                        }
                    }
                }
            }
            catch(IOException ioe)
            {
            // Queuing the error lets a readResponse caller receive the failure.
            responseQueue.addError(ioe);
            boolean unexpected = !closed;
            if (false && unexpected)
                {
                System.out.println(new StringBuffer(String.valueOf(hashCode())).append(" RtspSocketHttp thread caught ").append(ioe).toString());
                }
            }
            catch(Exception e)
            {
            responseQueue.addError(new EOFException(e.toString()));
            boolean unexpected = !closed;
            if (false && unexpected)
                {
                System.out.println(new StringBuffer(String.valueOf(hashCode())).append(" RtspSocketHttp thread caught ").append(e).toString());
                }
            }
        // Every exit path ends here, so after an exception the queue gets two entries: that error
        // and then an EOFException.
        responseQueue.addError(new EOFException());
        }


    ////////////
    ////////////  WRITE/SEND REQUEST FUNCTIONS
    ////////////

    public void sendRequest(RtspRequest request, int sequenceNya) throws IOException
        {
        // reconnect if the tunnel was closed
        OutputStream out;
        // The check and reconnect hold the same lock as reset, so two callers cannot both
        // reconnect.
        synchronized (this)
            {
            if (connected == false)
                {
                connect();
                // connect also opens the POST channel
                }
            // The stream is captured under the lock because reset may set the field to null
            // afterwards.
            out = dataOutput;
            }

        // Locking on the stream itself, as writeRequest does, keeps a caller's request and the
        // reader's 501 replies from interleaving.
        synchronized (out)
            {
            request.writeFramed(out, sequenceNya);
            }
        }

    private void writeRequest(RtspRequest request, int sequenceNya) throws IOException
        {
        // must serialize to preserve order of multiple writers
        synchronized (dataOutput)
            {
            request.writeFramed(dataOutput, sequenceNya);
            }
        }

    // store the handlers that receive the tunnelled channel data
    public void sendInterleaved(UdpChannel[] channels, int rtpChannelNya, int rtcpChannelNya) throws IOException
        {
        // first handler
        Integer key = new Integer(rtpChannelNya);
        // channels must hold at least two elements; registering a channel number again replaces
        // its handler.
        channelHandlers.put(key, channels[0]);

        // second handler
        key = new Integer(rtcpChannelNya);
        channelHandlers.put(key, channels[1]);
        }

    // the tunnel ends with the session: closing it here makes the next request reconnect
    public boolean isAlive() throws IOException
        {
        reset();
        return(true);
        }

    }
