/*
 * Parses one RTSP message from a pushback stream. The constructor skips lines until it finds a
 * status line or one of four request methods, collects the headers into a lower-cased table, and
 * reads a body when Content-Length is given. parseHeaders then turns the start line and selected
 * headers into the public fields. readLine, readByte, readFully and readBody all share the one
 * input stream, and readLine may push one byte back after a carriage return, which is why the
 * stream must support unread. getException turns a non-200 status into an exception the caller can
 * throw.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.net.ProtocolException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds an RTSP response message
 */
public class RtspMessage {
    /**
     * Source of all message bytes. Any byte pushed back by readLine stays here, so data following
     * this message remains available to the caller.
     */
    private PushbackInputStream input;
    /**
     * Line accumulator reused across readLine calls. When a line outgrows it, it is replaced by a
     * copy 128 bytes larger, and the larger array is kept for later lines.
     */
    private byte[] buffer = new byte[128];
    /**
     * Maps lower-case header names to their full raw values, parameters included. A repeated
     * header keeps only its last value.
     */
    private Hashtable headers = new Hashtable();

    public boolean isResponse;
    private String protocol;
    /**
     * Starts at 200 because request messages never parse a status line, so getException reports no
     * error for them.
     */
    private int statusCode = 200;
    private String reasonPhrase;
    public int cseq;
    public String session;
    public String server;
    /**
     * Each port field stays -1 unless a Transport header supplies it.
     */
    public int clientRtpPort = -1;
    private int clientRtcpPort = -1;
    public int serverRtpPort = -1;
    public int serverRtcpPort = -1;
    public int ssrc = -1;
    public String transportProtocol;
    public String transportProfile;
    public String transportLowerProtocol;
    public boolean interleaved;
    public boolean connectionClose;
    public Vector rtpInfo;
    public byte[] body;

    /**
     * Read an RTSP message - this is either a client request or server
     * response. Client requests are returned as RtspMessage objects with
     * isResponse set to false.
     *
     * @param pushbackinputStream PushbackInputStream
     * @exception ProtocolException Invalid response
     * @exception IOException Error reading from server
     */
    public RtspMessage(PushbackInputStream pushbackinputStream)
            throws ProtocolException, IOException {
        input = pushbackinputStream;

        // Loop until we get a valid response from the remote end

        String rtspStr = null;

        // Lines that are neither a status line nor an ANNOUNCE, GET_PARAMETER, OPTIONS or
        // SET_PARAMETER request are discarded, so stray text before a message is skipped. The
        // prefix match ignores case.
        while (rtspStr == null) {
            // Read the response status

            String str = readLine();
            // readLine returns null only when the stream ends before any byte of a new line.
            if (str == null)
                throw new ProtocolException("Null RTSP response (probably asset not found...)");

            // Check if the response is a valid RTSP response

            String str2 = str.toLowerCase();

            if (str2.startsWith("rtsp/1.0")) {
                isResponse = true;
                rtspStr = str;
            } else if (str2.startsWith("announce") ||
                    str2.startsWith("get_parameter") ||
                    str2.startsWith("options") ||
                    str2.startsWith("set_parameter")) {
                isResponse = false;
                rtspStr = str;
            }
        }

        // Read the response headers
        String str3 = null;
        String str2 = null;
        String thisLine = null;

        // Headers end at the first empty line. If the stream ends before that line, it is an
        // error.
        while (true) {
            thisLine = readLine();
            if (thisLine == null)
                throw new ProtocolException("Incomplete RTSP response");

            // Check if the line is the end of headers marker
            if (thisLine.length() == 0)
                break;

            // Check if have a continuation of the previous entry
            int index = thisLine.charAt(0);
            // A line starting with a space or tab continues the previous header. Its trimmed text
            // is appended directly, with no separator, and the table entry is rewritten. Such a
            // line before any header falls through to the colon check and fails there.
            if ((index == ' ' || index == '\t') &&
                    str3 != null) {
                // Append the values to the previous header value
                str2 += thisLine.trim();
                headers.put(str3, str2);
                continue;
            }

            // Find the colon seperator
            index = thisLine.indexOf((int) ':');
            if (index == -1)
                throw new ProtocolException("Invalid RTSP response entity: " + thisLine);

            // Split the line into header/value pairs, add to the headers table

            str3 = thisLine.substring(0, index).trim().toLowerCase();
            // Everything after the first colon is the value, so colons inside it are kept.
            str2 = thisLine.substring(index + 1).trim();
            headers.put(str3, str2);
        }

        // Check if the response has a content body

        str2 = (String) headers.get("content-length");
        // The body is read only when Content-Length is present and positive. A missing, zero or
        // negative length leaves body null. A non-numeric length, or a stream that ends early,
        // becomes a ProtocolException.
        if (str2 != null) {
            try {
                int len = Integer.parseInt(str2);
                if (len > 0) {
                    this.body = readBody(len);
                }
            } catch (NumberFormatException ex) {
                throw new ProtocolException("Invalid RTSP response content length: " +
                        str2);
            } catch (EOFException ex) {
                throw new ProtocolException("Incomplete RTSP response");
            }
        }

        // Parse the various headers and response status
        parseHeaders(rtspStr);
    }

    /**
     * Convert a byte array to a string.
     *
     * @param byteBuffer byte[]
     * @return String
     */
    private final String bytesToString(byte[] byteBuffer) {
        return decodeBytes(byteBuffer, 0, byteBuffer.length);
    }

    /**
     * Convert part of a byte array to a string.
     *
     * @param byteBuffer byte[]
     * @param pfxLen int
     * @param bufLen int
     * @return String
     */
    private final String decodeBytes(byte[] byteBuffer, int pfxLen, int bufLen) {
        // All byte-to-text conversion goes through StringCodec.decode, so lines and body are
        // decoded the same way.
        return StringCodec.decode(byteBuffer, pfxLen, bufLen);
    }

    /**
     * Read a byte from the input stream, if available. Wait for one to be available if none present.
     * The original input tream has a read timeout set so this should be OK.
     *
     * @return byte
     * @exception IOException error reading from stream
     * @exception EOFException End of stream
     */
    private final byte readByte()
            throws IOException, EOFException {

        // Read a byte from the input stream

        int byt = input.read();
        // read returns -1 at end of stream. That is turned into EOFException so it cannot be
        // confused with a data byte, which is returned as a signed byte.
        if (byt == -1)
            throw new EOFException();
        return (byte) byt;
    }

    /**
     * Read the specified number of bytes from the stream. Read until all the data
     * has been read or an EOF occurs.
     *
     * @param byteBuffer byte[] Buffer to read into
     * @param bufferOffset int	Offset within the buffer to start copying data into
     * @param byteCount int Byte count to read
     * @exception IOException error reading from stream
     * @exception EOFException End of stream
     */
    private final void readFully(byte[] byteBuffer, int bufferOffset, int byteCount)
            throws IOException, EOFException {

        // Read a block of bytes into the buffer and check that the required number of bytes were
        // read from the stream

        for (int byteOffset = 0; byteOffset < byteCount; ) {
            // A single read may return fewer bytes than asked for, so the loop repeats until
            // byteCount bytes have landed at bufferOffset. A negative count means the stream
            // ended.
            int rdCnt = input.read(byteBuffer, bufferOffset + byteOffset, byteCount - byteOffset);
            if (rdCnt < 0)
                throw new EOFException();
            byteOffset += rdCnt;
        }
    }

    /**
     * Read a message body of the given length, growing the buffer as data arrives.
     *
     * @param byteCount int Byte count to read
     * @return byte[]
     * @exception IOException error reading from stream
     * @exception EOFException End of stream
     */
    private final byte[] readBody(int byteCount)
            throws IOException, EOFException {
        // Reads in chunks of at most 4096 bytes, so the scratch array stays small whatever the
        // declared length. For 10000 bytes the loop reads 4096, then 4096, then 1808.
        byte[] chunk = new byte[Math.min(byteCount, 4096)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = byteCount;
        while (remaining > 0) {
            int rdCnt = Math.min(chunk.length, remaining);
            readFully(chunk, 0, rdCnt);
            out.write(chunk, 0, rdCnt);
            remaining -= rdCnt;
        }
        return out.toByteArray();
    }

    /**
     * Return the response body as a string
     *
     * @return The body as a string
     */
    public final String getBody() {
        // Returns null when no positive Content-Length was received.
        if (body != null)
            return bytesToString(body);
        return null;
    }

    /**
     * Read a line from the input stream. A line feed or a carriage return ends the line;
     * a line feed directly following a carriage return is consumed as well.
     *
     * @return Line read from the input stream, null if there are no more lines.
     * @exception IOException Error reading from stream
     */
    private final String readLine() throws IOException {

        // Read the next line from the connected socket. A carriage return or
        // line feed indicates the end of the current line.

        int looKeAhead = 5;
        // bufIdx is the next write position in buffer, and bufLen counts the free slots left.
        // looKeAhead limits the wait after a carriage return to five polls of 20 ms, about 100 ms
        // in all.
        int bufIdx = 0;
        int bufLen = buffer.length;
        byte[] buf = buffer;
        byte byt;

        // The returned text excludes the line terminator. If the stream ends mid-line, the partial
        // line is returned. Only an end before any byte yields null.
        try {
            // Read bytes until we get a line feed

            while ((byt = readByte()) != '\n') {

                // A carriage return ends the line, if a line feed follows shortly
                // it is consumed, any other byte is pushed back

                if (byt == '\r') {

                    // The next byte may not have arrived yet, so wait a little for it

                    try {
                        // available() is polled rather than reading directly, so a bare carriage
                        // return at the end of the data does not block until the socket timeout.
                        while (looKeAhead-- > 0) {
                            if (input.available() > 0) {
                                byte nextC = readByte();
                                // A byte other than a line feed belongs to the next line or
                                // message, so it is pushed back into the stream.
                                if (nextC != '\n')
                                    unreadByte(nextC);
                                break;
                            } else {
                                try {
                                    Thread.sleep(20);
                                } catch (Exception ex) {
                                }
                            }
                        }
                    } catch (EOFException ex) {
                        // If the stream ends right after the carriage return, the line still ends
                        // normally with the bytes collected so far.
                        break;
                    }

                    // Break from the main reader loop
                    break;
                }

                // Make sure we have enough space in the buffer

                if (--bufLen < 0) {
                    // Buffer full, need to extend
                    buf = new byte[bufIdx + 128];
                    // Trace with a 128-byte buffer: the 129th byte drives bufLen to -1, the new
                    // array has room for 256 bytes, and bufLen becomes 127, the free slots left
                    // after this byte is stored.
                    bufLen += 128;
                    // Copies from the old array, which buffer still refers to at this point.
                    System.arraycopy(buffer, 0, buf, 0, bufIdx);
                    buffer = buf;
                }

                // Add the byte to the buffer

                buf[bufIdx++] = byt;
            }
        } catch (EOFException ex) {

            // If there is nothing in the buffer then return a null if we were at the start
            // of a line

            if (bufIdx == 0)
                return null;
        }

        // Return the new line string
        return decodeBytes(buffer, 0, bufIdx);
    }

    /**
     * Return the specified header value, or null if there is no such header
     *
     * @param hdr Header name
     * @return Header value from the response.
     */
    private String getHeaderValue(String hdr) {

        // Get the header value by name

        String value = (String) headers.get(hdr);
        // Returns the text before the first semicolon, trimmed; spaces are not delimiters. For
        // 'RTP/AVP/TCP;unicast;interleaved=0-1' the result is 'RTP/AVP/TCP'. A value made only of
        // tabs, line breaks and semicolons gives null.
        if (value != null) {

            // Get the value, we may need to remove any extra parameters from the value

            StringTokenizer tokens = new StringTokenizer(value, "\t\n\r;");
            if (tokens.countTokens() >= 1)
                value = tokens.nextToken().trim();
            else
                value = null;
        }
        return value;
    }

    /**
     * Return the specified header parameter, or null if there is no such header/parameter
     *
     * @param hdr Header name
     * @param param Parameter name
     * @return Parameter value for supplied key
     */
    private String getHeaderParam(String hdr, String param) {

        // Get the header value by name
        String value = (String) headers.get(hdr);
        // Scans the semicolon-separated parts and returns the first whole part whose name, the
        // text before '=', matches param ignoring case. For 'interleaved=0-1' it returns
        // 'interleaved=0-1', not just '0-1'. A bare flag such as 'unicast' matches by itself,
        // while a part with nothing after '=' is compared in full, so 'ssrc=' does not match
        // 'ssrc'.
        if (value != null) {

            // Get the value, we may need to remove any extra parameters from the value
            StringTokenizer tokens = new StringTokenizer(value, "\t\n\r;");
            String tok;
            String tokVal;

            while (tokens.hasMoreTokens()) {

                // Get the current token and split the token into key/value
                tok = tokens.nextToken().trim();
                tokVal = tok;

                int pos = tokVal.indexOf('=');
                if (pos != -1 && tokVal.length() > pos + 1) {
                    tokVal = tokVal.substring(0, pos).trim();
                }

                if (tokVal.equalsIgnoreCase(param))
                    return tok;
            }
        }
        return null;
    }

    /**
     * Extract a hex value from the end of the token string
     *
     * @param tok String
     * @return Hex value from the end of the string, or -1 if none available
     */
    private int parseHexValue(String tok) {

        // Get the value from the parameter
        tok = extractValue(tok);

        // Convert the value to an integer
        int val = -1;

        // The value is read as hexadecimal, so 'ssrc=1A2B' gives 6699. A missing parameter, an
        // empty value or non-hex text gives -1.
        if (tok != null) {
            try {
                val = (int) Long.parseLong(tok, 16);
            } catch (NumberFormatException ex) {
            }
        }
        return val;
    }

    /**
     * Extract the value from the end of a parameter string
     *
     * @param tok String
     * @return String
     */
    private String extractValue(String tok) {

        String val = null;

        // Returns the trimmed text after the first '='. It returns null for a null token, a token
        // with no '=', or one with nothing after it.
        if (tok != null) {
            int pos = tok.indexOf('=');
            if (pos != -1 && tok.length() > pos + 1)
                val = tok.substring(pos + 1).trim();
        }
        return val;
    }

    /**
     * Extract the port range from the server_port/client_port parameter
     *
     * @param tok String
     * @param firstRG boolean true to return the first port, false to return the second port
     * @return int
     */
    private int parsePortRange(String tok, boolean firstRG) {

        int port = -1;
        // For '5000-5001' the first port is 5000 and the second 5001. For a single '5000' the
        // first is 5000 and the second stays -1. A null or non-numeric part gives -1.
        if (tok != null) {
            int pos = tok.indexOf('-');
            if (pos != -1) {
                if (firstRG)
                    tok = tok.substring(0, pos).trim();
                else
                    tok = tok.substring(pos + 1).trim();
                try {
                    port = Integer.parseInt(tok);
                } catch (NumberFormatException ex) {
                }
            } else if (firstRG) {
                try {
                    port = Integer.parseInt(tok);
                } catch (NumberFormatException ex) {
                }
            }
        }
        return port;
    }

    /**
     * Return an exception to indicate the status of the RTSP transaction
     *
     * @return IOException
     */
    public final IOException getException() {

        // Return null if the status is OK, else an exception containing the status and reason.

        IOException ex = null;

        // Any status other than 200, including other 2xx codes, produces an exception carrying the
        // code and reason phrase. The exception is returned, not thrown.
        if (statusCode != 200) {

            // Return an exception for the RTSP error response

            ex = new ProtocolException("RTSP (" + statusCode + ") " + reasonPhrase);
        }
        return ex;
    }

    /**
     * Parse the protocol headers to form the parameter lists
     *
     * @param RtspResponseStr The first line of the RTSP protocol response.
     * @exception ProtocolException Syntax error in server response
     */
    private final void parseHeaders(String RtspResponseStr)
            throws ProtocolException {

        // Initialize the header variables
        if (isResponse) {

            // Parse the response type
            StringTokenizer tokenizer = new StringTokenizer(RtspResponseStr);

            // At least the protocol and status code are required; the reason phrase is optional.
            if (tokenizer.countTokens() < 2)
                throw new ProtocolException("Invalid RTSP response: " + RtspResponseStr);

            // Get the RTSP protocol response code
            protocol = tokenizer.nextToken();
            // For 'RTSP/1.0 404 Not Found' this yields protocol 'RTSP/1.0' and status 404.
            // nextToken with an empty delimiter set then returns the rest of the line, trimmed to
            // 'Not Found'. Without a phrase, statusText supplies one.
            String statusCodeStr = tokenizer.nextToken();

            try {
                statusCode = Integer.parseInt(statusCodeStr);
            } catch (NumberFormatException ex) {
                throw new ProtocolException("Invalid RTSP response status code " +
                        statusCodeStr);
            }

            // Get the status description, use the default if not supplied
            if (tokenizer.hasMoreTokens())
                reasonPhrase = tokenizer.nextToken("").trim();
            else
                reasonPhrase = statusText(statusCode);
        }

        // Get the CSeq header
        String cseqStr = (String) headers.get("cseq");
        // CSeq is parsed for requests too, since the socket reader uses it when it replies to a
        // server request.
        if (cseqStr != null) {
            try {
                cseq = Integer.parseInt(cseqStr);
            } catch (NumberFormatException ex) {
                throw new ProtocolException("Invalid RTSP response CSeq: " + cseqStr);
            }
        }

        // Parse the session details
        session = getHeaderValue("session");

        // Check if we have transport details
        if ((String) headers.get("transport") != null) {

            // Get the transport details
            parseTransport();

            extractValue(getHeaderParam("transport", "source"));
            // Server ports come from server_port. When that is absent, the interleaved channel
            // pair is used instead and interleaved is set, so serverRtpPort and serverRtcpPort
            // then hold channel numbers. For 'RTP/AVP/TCP;unicast;interleaved=0-1' this gives 0, 1
            // and true.
            String portStr = extractValue(getHeaderParam("transport", "server_port"));
            if (portStr == null) {
                String interleavedStr = getHeaderParam("transport", "interleaved");
                portStr = extractValue(interleavedStr);
                interleaved = interleavedStr != null ? true : false;
            }

            // Parse the client/server port range details
            serverRtpPort = parsePortRange(portStr, true);
            serverRtcpPort = parsePortRange(portStr, false);

            // Get the client port details
            portStr = extractValue(getHeaderParam("transport", "client_port"));
            clientRtpPort = parsePortRange(portStr, true);
            clientRtcpPort = parsePortRange(portStr, false);

            // Get the SSRC, if reqd
            ssrc = parseHexValue(getHeaderParam("transport", "ssrc"));
        }

        // Check if the connection should be closed
        String closeStr = (String) headers.get("connection");
        // Only the value 'close', ignoring case, sets the flag. RtspSocketTcp.readResponse resets
        // the connection when it sees the flag.
        if (closeStr != null) {
            connectionClose = closeStr.equalsIgnoreCase("close");
        }

        // Get the RTP info
        String rtpInfoStr = (String) headers.get("rtp-info");

        // rtpInfo stays null when the header is absent or no entry carries a url.
        if (rtpInfoStr != null) {
            rtpInfo = parseRtpInfo(rtpInfoStr);
        }
    }

    /**
     * Parse the RTP-info protocol response header
     *
     * @param info   String
     * @return Vector
     */
    private Vector parseRtpInfo(String info) {

        // Split the RTP information string into separate parameters

        Vector paramList = null;

        if (info == null)
            return paramList;

        // Entries are split on commas and line breaks, then each entry on semicolons into
        // key=value parts, with keys compared in lower case. For
        // 'url=trackA;seq=45;rtptime=9000,url=trackB;seq=7' the result is two TrackRange entries:
        // (trackA, 45, 9000) and (trackB, 7, -1).
        StringTokenizer tokens = new StringTokenizer(info, ",\r\n");

        // Process the track parameters

        while (tokens.hasMoreTokens()) {

            // Parse the current URL parameter entry, split into key/value pairs

            String url = null;
            int seqNo = -1;
            long rtpTime = -1L;

            StringTokenizer paramToks = new StringTokenizer(tokens.nextToken(), ";");
            String str;
            String key;

            while (paramToks.hasMoreTokens()) {

                // Parse the current parameter

                str = paramToks.nextToken().trim();

                // Only the first '=' splits, so a url keeps any later '=' signs. Parts with no
                // value are ignored.
                int pos = str.indexOf('=');
                if (pos != -1 && str.length() > pos + 1) {

                    // Split the string and append to the packet info
                    key = str.substring(0, pos).trim().toLowerCase();
                    str = str.substring(pos + 1).trim();

                    if (key.equals("url"))
                        url = str;
                    else if (key.equals("seq")) {
                        // An unparsable seq or rtptime keeps its -1 default.
                        try {
                            seqNo = Integer.parseInt(str);
                        } catch (NumberFormatException ex) {
                        }
                    } else if (key.equals("rtptime")) {
                        try {
                            rtpTime = Long.parseLong(str);
                        } catch (NumberFormatException ex) {
                        }
                    }
                }
            }

            // Create the track range object

            if (url != null) {

                // Create the parameter list, if required

                if (paramList == null)
                    paramList = new Vector();

                // An entry without a url is dropped, even if it carries seq or rtptime.
                paramList.addElement(new TrackRange(url, seqNo, rtpTime));
            }
        }
        return paramList;
    }

    /**
     * Parse the transport details string
     */
    private void parseTransport() {

        // Get the transport string
        String tport = getHeaderValue("transport");

        // Extract the transport protocol details
        int pos = tport.indexOf('/');
        // The spec is split at slashes. 'RTP/AVP/TCP' gives protocol 'RTP', profile 'AVP' and
        // lower protocol 'TCP', while 'RTP/AVP' leaves the lower protocol null.
        transportProtocol = tport.substring(0, pos);

        int pos2 = tport.indexOf('/', pos + 1);
        if (pos2 == -1) {
            transportProfile = tport.substring(pos + 1);
            transportLowerProtocol = null;
        } else {
            transportProfile = tport.substring(pos + 1, pos2);
            transportLowerProtocol = tport.substring(pos2 + 1);
        }
    }

    /**
     * Push a byte back into the input stream
     *
     * @param value byte
     */
    private final void unreadByte(byte value) throws IOException {
        // The byte goes back into the pushback buffer, so the next read returns it first. readLine
        // uses this for a byte that follows a carriage return.
        input.unread(value);
    }

    /**
     * Return the standard RTSP status text for a status code
     *
     * @param sts int
     * @return String
     */
    public static String statusText(int sts) {

        String text;

        // Maps RTSP status codes to standard reason phrases. parseHeaders uses it when a status
        // line has no phrase. Unlisted codes, such as 409, return 'Unknown Status Code'.
        switch (sts) {
            case 100:
                text = "Continue";
                break;
            case 200:
                text = "OK";
                break;
            case 201:
                text = "Created";
                break;
            case 250:
                text = "Low On Storage Space";
                break;

            case 300:
                text = "Multiple Choices";
                break;
            case 301:
                text = "Moved Permanently";
                break;
            case 302:
                text = "Moved Temporarily";
                break;
            case 303:
                text = "See Other";
                break;
            case 304:
                text = "Not Modified";
                break;
            case 305:
                text = "Use Proxy";
                break;

            case 400:
                text = "Bad Request";
                break;
            case 401:
                text = "Unauthorized";
                break;
            case 402:
                text = "Payment Required";
                break;
            case 403:
                text = "Forbidden";
                break;
            case 404:
                text = "Not Found";
                break;
            case 405:
                text = "Method Not Allowed";
                break;
            case 406:
                text = "Not Acceptable";
                break;
            case 407:
                text = "Proxy Authentication Required";
                break;
            case 408:
                text = "Request Time Out";
                break;
            case 410:
                text = "Gone";
                break;
            case 411:
                text = "Length Required";
                break;
            case 412:
                text = "Precondition Failed";
                break;
            case 413:
                text = "Request Entity Too Large";
                break;
            case 414:
                text = "Request URI Too Large";
                break;
            case 415:
                text = "Unsupported Media Type";
                break;

            case 451:
                text = "Parameter Not Understood";
                break;
            case 452:
                text = "Conference Not Found";
                break;
            case 453:
                text = "Not Enough Bandwidth";
                break;
            case 454:
                text = "Session Not Found";
                break;
            case 455:
                text = "Method Not Valid In This State";
                break;
            case 456:
                text = "Header Field Not Valid For Resource";
                break;
            case 457:
                text = "Invalid Range";
                break;
            case 458:
                text = "Parameter Is ReadOnly";
                break;
            case 459:
                text = "Aggregate Operation Not Allowed";
                break;
            case 460:
                text = "Only Aggregate Operation Allowed";
                break;
            case 461:
                text = "Unsupported Transport";
                break;
            case 462:
                text = "Destination Unreachable";
                break;

            case 500:
                text = "Internal Server Error";
                break;
            case 501:
                text = "Not Implemented";
                break;
            case 502:
                text = "Bad Gateway";
                break;
            case 503:
                text = "Service Unavailable";
                break;
            case 504:
                text = "Gateway Time Out";
                break;
            case 505:
                text = "RTSP Version Not Supported";
                break;

            case 551:
                text = "Option Not Supported";
                break;

            default:
                text = "Unknown Status Code";
                break;
        }
        return text;
    }
}
