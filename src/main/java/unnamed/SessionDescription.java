/*
 * Parses SDP text into session-level fields plus a list of MediaDescription objects, and rebuilds
 * SDP text from them. The constructor reads lines and dispatches on each line's type letter until
 * the first m= line. It then passes the reader to new MediaDescription objects until no lines
 * remain, and finally pushes session-level connection data down to media that have none. toString
 * writes fixed v=, o=, e= and p= lines around the parsed name, connection, timing and IOD, then
 * each media description. Static helpers build isma-compliance and mpeg4-iod attribute lines on
 * their own.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parses an SDP session description with its media descriptions and writes one back out
 */
public class SessionDescription
{
    private static final char[] hexDigits = new char[]
                                            {'v', 'o', 's', 'i', 'u', 'e', 'p', 'c', 'b', 't', 'z', 'k', 'a', 'm'};

    // name of description
    private String sessionInfo;
    /**
     * Set from the first field of the s= line and written back by appendSessionName.
     */
    private String sessionName;

    // basic connection information
    public boolean multicast = true;

    private long startTime;
    private long endTime;
    private InetAddress address;
    /**
     * Stays -1 until a c= line gives a ttl; a parsed ttl is always within 0 to 255.
     */
    private int ttl = -1;
    /**
     * Stays at one address when the c= line gives no count or an unparsable one.
     */
    private int addressCount = 1;

    // basic stream specifications
    public String origin;
    private boolean rangeNpt = false;
    /**
     * rangeStart and rangeEnd stay -1.0 until an npt range is parsed, and -1.0 marks a missing
     * bound when durationMs is computed.
     */
    public double rangeStart = -1.0d;
    public double rangeEnd = -1.0d;

    // duration of entire presentation
    public long durationMs; // in milliseconds

    // MPEG-4-specific
    private int bandwidth;
    public double quality;
    private double frameRate;

    public boolean iodFlag = false;
    private String iodString = null;
    public byte[] iodData = null;

    /**
     * Media are kept in the order parsed or added, and the lookups by id and url return the first
     * match in this order.
     */
    private Vector mediaList = new Vector(); // MediaDescription

    /*
     * parses all of the lines in the given SDP text
     */
    public SessionDescription(String sdp)
            throws SdpException
    {
        // The full input text is kept as given.
        sessionInfo = sdp;

        SdpReader sdpReader = new SdpReader(sdp);

        boolean parseHeader = false;

        // # of each feature parsed
        int vCount = 0, oCount = 0, sCount = 0, cCount = 0;
        int tCount = 0, bCount = 0, zCount = 0, kCount = 0;

        // Session-level parsing stops at the first m= line, which is left for MediaDescription to
        // read.
        while (sdpReader.hasMoreLines() && !parseHeader)
        {
            sdpReader.advanceToType(' ');
            char header = sdpReader.currentType;
            switch (header)
            {
                case 'a':
                    parseAttributeLine(sdpReader);
                    break;
                case 'c':
                    parseConnection(sdpReader);
                    ++cCount;
                    break;
                case 'm':
                    parseHeader = true;
                    break;
                case 'o':
                    parseOriginLine(sdpReader);
                    ++oCount;
                    break;
                case 's':
                    parseSessionName(sdpReader);
                    ++sCount;
                    break;
                case 't':
                    parseTimeLines(sdpReader);
                    ++tCount;
                    break;
                case 'v':
                    parseVersion(sdpReader);
                    ++vCount;
                    break;
                default:
                    // skip unrecognized/unsupported line
                    sdpReader.skipToType(header);
            }
        }

        while (sdpReader.hasMoreLines())
        {
            // Each new media description is built from the shared reader and is given the
            // a=control value stored in origin.
            addMedia(new MediaDescription(sdpReader, origin));
        }

        // tie media descriptions to their properly connection info
        for (int i = 0; i < mediaList.size(); ++i)
        {
            MediaDescription curMedia = (MediaDescription) mediaList.elementAt(i);
            if (address == null) // no top-level address
            {
                // With no session address, multicast stays true only while every media's unicast
                // field is true; a single false makes it false for good.
                multicast &= curMedia.unicast; // force to false if found any unicast
            }
            else if (curMedia.address == null) // address known at top-level
            {
                // Media without their own address inherit the session address, multicast setting,
                // ttl and address count.
                curMedia.setConnection(address, multicast, ttl, addressCount);
            }
        }
    }

    /**
     * adds stream of unknown type to description of session
     */
    public void addMedia(MediaDescription media)
    {
        mediaList.addElement(media);
    }

    private void appendIsmaCompliance(StringBuffer buffer)
    {
        // Always writes a=isma-compliance:0,1.0,1.0, not the parsed bandwidth, quality and frame
        // rate.
        appendIsmaCompliance(buffer, 0, 1.0d, 1.0d);
    }

    private static void appendIsmaCompliance(StringBuffer buffer, int bandwidth, double quality, double framerate)
    {
        buffer.append("a=");
        buffer.append("isma-compliance");
        buffer.append(":");
        buffer.append(bandwidth);
        buffer.append(",");
        buffer.append(quality);
        buffer.append(",");
        buffer.append(framerate);
        buffer.append("\r\n");
    }

    private void appendIodAttribute(StringBuffer buffer)
    {
        // At most one mpeg4-iod line is written: the bare flag wins over a string and a string
        // over binary data; with none of them set, nothing is written.
        if (iodFlag)
        {
            appendIodFlag(buffer);
        }
        else if (iodString != null)
        {
            appendIodString(buffer, iodString);
        }
        else if (iodData != null)
        {
            appendIodData(buffer, iodData);
        }
    }

    private static void appendIodFlag(StringBuffer buffer)
    {
        buffer.append("a=");
        buffer.append("mpeg4-iod");
        buffer.append("\r\n");
    }

    private static void appendIodString(StringBuffer buffer, String iodString)
    {
        buffer.append("a=");
        buffer.append("mpeg4-iod");
        buffer.append(" \"");
        buffer.append(iodString);
        buffer.append("\"");
        buffer.append("\r\n");
    }

    private static void appendIodData(StringBuffer buffer, byte[] data)
    {
        buffer.append("a=");
        buffer.append("mpeg4-iod");
        buffer.append(": \"data:application/mpeg4-iod;base64,");
        // The base64 text goes on one line between the data URL prefix and a closing quote, and
        // parseIodAttribute leaves that quote out when reading.
        buffer.append(SingleLineBase64.encode(data.length, data));
        buffer.append("\"");
        buffer.append("\r\n");
    }

    private void appendConnection(StringBuffer buffer)
    {
        // No c= line is written when no session address was parsed.
        if (address == null)
        {
            return;
        }
        buffer.append("c=IN IP4 ");
        buffer.append(address.getHostAddress());
        buffer.append("/");
        buffer.append(ttl);
        buffer.append("\r\n");
    }

    private void appendEmail(StringBuffer buffer)
    {
        buffer.append("e=");
        buffer.append("contact@mail.example");
        buffer.append("\r\n");
    }

    private void appendOrigin(StringBuffer buffer)
    {
        buffer.append("o=");
        buffer.append(System.getProperty("user.name"));
        buffer.append(" ");
        // The current time in milliseconds fills the session id field, so each call gives a
        // different o= line.
        buffer.append(System.currentTimeMillis());
        buffer.append(" ");
        buffer.append("0"); // version #
        buffer.append(" ");
        buffer.append("IN");
        buffer.append(" ");
        buffer.append("IP4");
        buffer.append(" ");

        try
        {
            buffer.append(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException uhe)
        {
            buffer.append("0.0.0.0");
        }

        buffer.append("\r\n");
    }

    private void appendPhone(StringBuffer buffer)
    {
        buffer.append("p=");
        buffer.append("+1-555-010-0000");
        buffer.append("\r\n");
    }

    private void appendSessionName(StringBuffer buffer)
    {
        buffer.append("s=");
        buffer.append(sessionName);
        buffer.append("\r\n");
    }

    private void appendTiming(StringBuffer buffer)
    {
        buffer.append("t=");
        // Both times are 0 unless a t= line was parsed, which gives t=0 0.
        buffer.append(startTime);
        buffer.append(" ");
        buffer.append(endTime);
        buffer.append("\r\n");
    }

    private void appendVersion(StringBuffer buffer)
    {
        buffer.append("v=");
        buffer.append("0");
        buffer.append("\r\n");
    }

    /**
     * Example: for bandwidth 64000 this gives an a=isma-compliance:64000,1.0,1.0 line followed by
     * the base64 mpeg4-iod line, each ending in CRLF.
     */
    public static String toIsmaIodString(byte[] iodData, int bandwidth)
    {
        StringBuffer buf = new StringBuffer();
        appendIsmaCompliance(buf, bandwidth, 1.0d, 1.0d);
        appendIodData(buf, iodData);

        return buf.toString();
    }

    public static String toIodString(byte[] iodData)
    {
        StringBuffer buf = new StringBuffer();
        appendIodData(buf, iodData);

        return buf.toString();
    }

    private static double parseDouble(String field)
    {
        double value = Double.NaN;

        try
        {
            // Any field that Double.valueOf rejects with NumberFormatException yields 1.0,
            // whichever branch below runs.
            value = Double.valueOf(field).doubleValue();
        }
        catch (NumberFormatException nfe)
        {
            if (field.charAt(0) == '1')
            {
                value = 1.0d;
            }
            else
            {
                value = 1.0d;
            }
        }

        return value;
    }

    public MediaDescription getMediaById(int esid)
    {
        for (int i = 0; i < mediaList.size(); ++i)
        {
            MediaDescription curMedia = (MediaDescription) mediaList.elementAt(i);
            // The first media in list order with this id is returned; null when none has it.
            if (curMedia.getEsid() == esid)
            {
                return curMedia;
            }
        }

        return null;
    }

    /*
     * @param url absolute url to match against the control endpoints
     * @return MediaDescription whose control value ends the given url, or null if none matches
     */
    public MediaDescription getMediaByUrl(String url)
    {
        for (int i = 0; i < mediaList.size(); ++i)
        {
            MediaDescription curMedia = (MediaDescription) mediaList.elementAt(i);
            String control = curMedia.control;
            // This is a suffix match: a url ending in trackID=1 matches media whose control is
            // trackID=1. Media without a control are skipped, and the first match in list order is
            // returned.
            if (control != null && url.endsWith(control))
            {
                return curMedia;
            }
        }

        return null;
    }

    public Enumeration getMedia()
    {
        return mediaList.elements();
    }

    public boolean hasIodData()
    {
        return iodData != null;
    }

    public boolean hasIodString()
    {
        return iodString != null;
    }

    public int getMediaCount()
    {
        return mediaList.size();
    }

    public boolean hasDuration()
    {
        // Only a valid npt range sets durationMs above zero.
        return durationMs > 0;
    }

    /*
     * keeps the rest of the a=control line
     */
    private void parseControl(SdpReader sdpReader)
            throws SdpException
    {
        // The value lands in origin, which the constructor later passes to every MediaDescription.
        origin = sdpReader.restOfLine();
    }

    private void parseIsmaCompliance(SdpReader sdpReader)
            throws SdpException
    {
        try
        {
            // An unparsable bandwidth keeps the previous value, 0 by default, and quality and
            // frame rate are still read.
            bandwidth = Integer.valueOf(sdpReader.nextField()).intValue();
        }
        catch (NumberFormatException nfe) // ignore unparsable bandwidth
        {
        }

        quality = parseDouble(sdpReader.nextField());
        frameRate = parseDouble(sdpReader.nextField());
    }

    /**
     * <b>one of</b> three possible forms:
     * a bare "a=mpeg4-iod" flag,
     * base64 data in a "data:application/mpeg4-iod;base64," URL,
     * or any other quoted string
     */
    private void parseIodAttribute(SdpReader sdpReader)
            throws SdpException
    {
        // No fields after the attribute name means the bare flag form; any value clears the flag.
        if (!sdpReader.hasMoreFields())
        {
            iodFlag = true;
        }
        else
        {
            iodFlag = false;
            String value = sdpReader.nextField();
            if (equalsNullable(value, "data")) // base64-encoded data
            {
                // These three fields are read only to step past them, and their results are not
                // checked.
                equalsNullable(sdpReader.nextField(), "application"); // MIME type
                equalsNullable(sdpReader.nextField(), "mpeg4-iod"); // MIME type
                equalsNullable(sdpReader.nextField(), "base64");
                char[] iodBase64 = sdpReader.restOfLine().toCharArray();
                // The last character of the rest of the line, the closing quote that appendIodData
                // writes, is left out of the decoded length.
                iodData = SingleLineBase64.decode(iodBase64.length - 1, iodBase64);
            }
            else
            {
                value = value.concat(sdpReader.restOfLine());
                // The first field is joined with the rest of the line and its final character, the
                // closing quote, is dropped.
                iodString = value.substring(0, value.length() - 1);
            }
        }
    }

    /**
     * a=range, only npt ranges are used
     */
    private void parseRange(SdpReader sdpReader)
            throws SdpException
    {
        // A range in any unit other than npt leaves all range fields unchanged.
        if (equalsNullable(sdpReader.nextField(), "npt"))
        {
            rangeNpt = true;

            rangeStart = sdpReader.nextTimeValue();
            rangeEnd = sdpReader.nextDoubleField();

            // convert to ms and drop fraction
            if (rangeStart != Double.NaN &&
                    rangeEnd != Double.NaN &&
                    rangeStart != -1.0d &&
                    rangeEnd != -1.0d &&
                    rangeEnd >= rangeStart)
            {
                // Example: start 10.25 and end 20.0 give 9750 ms, with any fraction of a
                // millisecond cut off; a missing bound of -1.0 or an end before the start sets 0.
                durationMs = (long) (1000.0d * (rangeEnd - rangeStart));
            }
            else
            {
                durationMs = 0;
            }
        }
    }

    /**
     * a={flag}
     * a={att:value}
     */
    private void parseAttribute(SdpReader sdpReader)
            throws SdpException
    {
        // Attribute names compare case-insensitively, and names not listed below are ignored.
        String attribute = sdpReader.nextField();

        if (equalsNullable(attribute, "control"))
        {
            parseControl(sdpReader);
        }
        else if (equalsNullable(attribute, "range"))
        {
            parseRange(sdpReader);
        }
        else if (equalsNullable(attribute, "mpeg4-iod"))
        {
            parseIodAttribute(sdpReader);
        }
        else if (equalsNullable(attribute, "isma-compliance"))
        {
            parseIsmaCompliance(sdpReader);
        }
        else if (equalsNullable(attribute, "x-mp4-iod"))
        {
            // x-mp4-iod sets the same flag as a bare a=mpeg4-iod line.
            iodFlag = true;
        }
    }

    private void parseAttributeLine(SdpReader sdpReader)
            throws SdpException
    {
        if (sdpReader.advanceToType('a'))
        {
            parseAttribute(sdpReader);
        }
    }

    private void parseConnection(SdpReader sdpReader)
            throws SdpException
    {
        if (!sdpReader.advanceToType('c'))
        {
            return;
        }

        String text = sdpReader.restOfLine(); // rest of line
        if (text != null)
        {
            // Slashes split tokens too, so IN IP4 <host>/127/3 gives network type, address type,
            // host, ttl 127 and address count 3.
            StringTokenizer st = new StringTokenizer(text, "/ \t\n\r");
            // A line with fewer than two tokens is ignored without an error.
            if (st.countTokens() < 2)
            {
                return;
            }

            String netType = st.nextToken();
            if (!equalsNullable(netType, "IN"))
            {
                throw new SdpException("SDP: Network-type must be IN, but is " + netType);
            }

            String addrType = st.nextToken();
            // IP4 and IP6 are both accepted; any other address type throws SdpException, just as a
            // network type other than IN does.
            if (!equalsNullable(addrType, "IP4") && !equalsNullable(addrType, "IP6"))
            {
                throw new SdpException("SDP: Address-type unknown " + addrType);
            }

            String host = st.nextToken();
            try
            {
                // The host is resolved here, so a host that cannot be found fails the whole parse.
                address = InetAddress.getByName(host);
            }
            catch (UnknownHostException uhe)
            {
                throw new SdpException("SDP: Unknown host " + host);
            }

            multicast = !address.isMulticastAddress();

            // multicast TTL, addrCount

            if (st.hasMoreTokens())
            {
                ttl = Integer.parseInt(st.nextToken());

                // Values outside 0 to 255 throw, so ttl is either -1 or inside that range.
                if (ttl < 0 || ttl > 255)
                {
                    throw new SdpException("SDP: <ttl> (time-to-live) must lie in range [0,255], but is " + ttl);
                }
            }

            // # of addresses in multicast sesion
            if (st.hasMoreTokens())
            {
                String num = st.nextToken();

                try
                {
                    addressCount = Integer.parseInt(num);
                }
                catch (NumberFormatException nfe)
                {
                }
            }
        }
    }

    private void parseOriginLine(SdpReader sdpReader)
            throws SdpException
    {
        if (!sdpReader.advanceToType('o'))
        {
            // Only the line type is checked; the o= fields themselves are not kept.
            throw new SdpException("SDP: Expected o= but got " + sdpReader.currentLine);
        }
    }

    private void parseSessionName(SdpReader sdpReader)
            throws SdpException
    {
        if (!sdpReader.advanceToType('s'))
        {
            throw new SdpException("SDP: Expected s= but got " + sdpReader.currentLine);
        }

        // Only the first field of the line is taken as the name.
        sessionName = sdpReader.nextField();
    }

    private void parseTiming(SdpReader sdpReader)
            throws SdpException
    {
        if (!sdpReader.advanceToType('t'))
        {
            throw new SdpException("SDP: Expected t= but got " + sdpReader.currentLine);
        }

        // Unparsable times throw NumberFormatException, not SdpException.
        startTime = Long.parseLong(sdpReader.nextField());
        endTime = Long.parseLong(sdpReader.nextField());
    }

    private void parseVersion(SdpReader sdpReader)
            throws SdpException
    {
        if (!sdpReader.advanceToType('v'))
        {
            throw new SdpException("SDP: Expected v= but got " + sdpReader.currentLine);
        }
    }

    private void parseTimeLines(SdpReader sdpReader)
            throws SdpException
    {
        parseTiming(sdpReader);

        // Repeat lines after the first t= are skipped, as are any later t= lines with their
        // repeats, so only the first start and end times are kept.
        sdpReader.skipToType('r');

        // repeat entries not supported; used for start-end times only
        while (sdpReader.advanceToType('t'))
        {
            // may be multiple points in presentation, ignore all but first
            sdpReader.skipToType('r');
        }
    }

    public static final boolean equalsNullable(String str1, String str2)
    {
        // Two nulls are equal and one null alone is not; otherwise case is ignored, so IN matches
        // in.
        return str1 == null ? (str2 == null) : str1.equalsIgnoreCase(str2);
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        // Lines are written in the order v, o, s, e, p, c, t, then the session attributes, then
        // each media description, with a final CRLF.
        appendVersion(buf);
        appendOrigin(buf);
        appendSessionName(buf);
        appendEmail(buf);
        appendPhone(buf);
        appendConnection(buf);
        appendTiming(buf);
        appendIsmaCompliance(buf);
        appendIodAttribute(buf);

        Enumeration e = mediaList.elements();
        while (e.hasMoreElements())
        {
            buf.append(((MediaDescription) e.nextElement()).toString());
        }

        buf.append("\r\n");

        return buf.toString();
    }
}
