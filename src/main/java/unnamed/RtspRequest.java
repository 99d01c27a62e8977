/*
 * Builds one RTSP message as CRLF-terminated header lines in a text buffer, keeping a position for
 * the CSeq value, plus an optional encoded body. Requests and status replies both start this way.
 * Only write or writeFramed fills in the sequence number; each also adds the blank line that ends
 * the headers and sends the whole message.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class RtspRequest {
    private byte[] body;
    private StringBuffer buffer = new StringBuffer();
    // position right after "CSeq: " where the sequence number is inserted on write
    private int seqOffset;

    public RtspRequest(String method, String uri) {
        addHeader(new StringBuffer(String.valueOf(method)).append(" ").append(uri).append(" RTSP/1.0").toString());
        addHeader("CSeq: ");
        // The buffer now ends in CSeq: and CRLF, so length minus 2 points just before the CRLF;
        // inserting 7 there gives CSeq: 7.
        seqOffset = buffer.length() - 2;
        addHeader("User-Agent: Example Media Client/1.2.1");
    }

    public RtspRequest(String method, String uri, String session) {
        this(method, uri);
        if (session != null) {
            addHeader(new StringBuffer("Session: ").append(session).toString());
        }
    }

    /**
     * Starts with a status line for the given code instead of a request line, and adds no
     * User-Agent.
     */
    public RtspRequest(int code) {
        addHeader(new StringBuffer("RTSP/1.0 ").append(code).append(" ").append(RtspMessage.statusText(code)).toString());
        addHeader("CSeq: ");
        seqOffset = buffer.length() - 2;
    }

    /**
     * Content-length counts encoded bytes, not characters. A null content leaves no body and no
     * length header.
     */
    public void setBody(String type, String content) {
        if (type != null) {
            addHeader(new StringBuffer("Content-type: ").append(type).toString());
        }
        if (content != null) {
            body = StringCodec.encode(content);
            addHeader(new StringBuffer("Content-length: ").append(body.length).toString());
        }
    }

    /**
     * The parameters get a trailing CRLF, which the Content-length counts.
     */
    public void setParameters(String parms) {
        setBody("text/parameters", new StringBuffer(String.valueOf(parms)).append("\r\n").toString());
    }

    public void addHeader(String header) {
        if (header != null) {
            buffer.append(header);
            newLine();
        }
    }

    private final void newLine() {
        buffer.append("\r\n");
    }

    public void write(OutputStream out, int cseq) throws IOException {
        buffer.insert(seqOffset, cseq);
        // This empty line ends the header block before the body.
        newLine();
        out.write(StringCodec.encode(buffer.toString()));
        if (body != null) {
            out.write(body);
        }
        out.flush();
    }

    /**
     * The header block and the body, if any, go through SingleLineBase64.encode together, since the
     * tunnel's POST channel carries only base64; each returned char is narrowed to one byte.
     */
    public void writeFramed(OutputStream out, int cseq) throws IOException {
        buffer.insert(seqOffset, cseq);
        newLine();
        byte[] msg = StringCodec.encode(buffer.toString());
        if (body != null) {
            byte[] all = new byte[msg.length + body.length];
            System.arraycopy(msg, 0, all, 0, msg.length);
            System.arraycopy(body, 0, all, msg.length, body.length);
            msg = all;
        }
        char[] chars = SingleLineBase64.encode(msg.length, msg);
        byte[] bytes = new byte[chars.length];
        int i = 0;
        while (i < chars.length) {
            bytes[i] = (byte) chars[i];
            i++;
        }
        out.write(bytes);
        out.flush();
    }
}
