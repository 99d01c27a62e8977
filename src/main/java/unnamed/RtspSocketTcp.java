/*
 * Runs RTSP over one TCP connection, with a background thread that separates the incoming bytes.
 * '$'-framed interleaved packets go to the channel objects registered by sendInterleaved, and
 * everything else is parsed as an RtspMessage. Responses and reader errors pass through a
 * ResponseQueue to readResponse, while server requests get an immediate 501 reply. reset tears
 * everything down, and the next sendRequest reconnects because the connected flag is cleared.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.Socket;
import java.util.Hashtable;

public class RtspSocketTcp implements RtspTransport, Runnable {
    private final String host;
    private final int port;
    private Socket socket;
    private PushbackInputStream input;
    private OutputStream output;
    private final Hashtable channels = new Hashtable();
    private ResponseQueue responses;
    private Thread readerThread;
    private volatile boolean closing;
    private volatile boolean connected;

    public RtspSocketTcp(String host, int port) throws IOException {
        // A negative port selects 554, the standard RTSP port.
        if (port < 0)
            port = 554;
        this.host = host;
        this.port = port;
        connect();
    }

    public void close() {
        channels.clear();
    }

    public synchronized void reset() throws IOException {
        connected = false;
        if (responses != null)
            responses.close();
        // The queue is closed first so a blocked readResponse wakes at once. closing and the
        // socket close then stop the reader thread's blocking read.
        closing = true;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ex) {
            }
            socket = null;
        }
        Thread theRdrThread = readerThread;
        if (theRdrThread != null) {
            // The streams are closed only after the reader thread has exited, so it never reads
            // from a closed or nulled stream.
            while (theRdrThread.isAlive()) {
                try {
                    theRdrThread.join(50);
                } catch (InterruptedException ex) {
                }
            }
        }
        if (input != null) {
            try {
                input.close();
            } catch (IOException ex) {
            }
            input = null;
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException ex) {
            }
            output = null;
        }
        responses = null;
    }

    private void connect() throws IOException {
        socket = openSocket(host, port);
        input = new PushbackInputStream(new BufferedInputStream(socket.
                getInputStream(), 512));
        output = socket.getOutputStream();
        // The 30 s read timeout makes the reader's blocking read return periodically, so the loop
        // can notice closing.
        socket.setSoTimeout(30000);
        // The queue and flag must exist before the thread starts, because run uses them
        // immediately.
        responses = new ResponseQueue();
        closing = false;
        readerThread = new Thread(this);
        readerThread.start();
        connected = true;
    }

    private Socket openSocket(String addr, int port) throws IOException {
        Socket s = null;
        try {
            s = new Socket(addr, port);
            s.setTcpNoDelay(true);
            return s;
        } catch (IOException ex) {
            throw ex;
        }
    }

    public RtspMessage readResponse() throws IOException {
        RtspMessage response = responses.read();
        // A 'Connection: close' response tears the connection down before any error status is
        // thrown. The following sendRequest then opens a new connection.
        if (response.connectionClose)
            reset();
        IOException ex = response.getException();
        if (ex != null)
            throw ex;
        return response;
    }

    public void run() {
        try {
            while (!closing) {
                int a;
                try {
                    a = input.read();
                } catch (InterruptedIOException ex) {
                    // A read timeout is not an error; the loop just checks closing again.
                    continue;
                }
                if (a < 0) {
                    // connection closed
                    break;
                }

                if (a == '$') {
                    // interleaved packet: channel id followed by a 16 bit length
                    int pktTyp = input.read();
                    int i1 = input.read();
                    int i2 = input.read();
                    if (pktTyp < 0 || i1 < 0 || i2 < 0) {
                        break;
                    }
                    // The length is 16-bit big-endian. For the bytes 0x01 0x2C it is 300. The
                    // payload is read in full even when no channel is registered for it, so
                    // framing stays in step.
                    int plen = (i1 << 8) + i2;
                    if (plen > 0) {
                        byte[] buf = new byte[plen];
                        int offs = 0;
                        while (offs < plen) {
                            int a2 = input.read(buf, offs, plen - offs);
                            if (a2 < 0)
                                throw new EOFException();
                            offs += a2;
                        }
                        QueueStream data = (QueueStream) channels.get(new Integer(
                                pktTyp));
                        if (data != null)
                            data.addPacket(buf);
                    }

                    continue;
                }
                // Push data back into the I/P stream
                input.unread(a);

                // Read the RTSP response
                RtspMessage msg = new RtspMessage(input);

                // Requests from the server are answered with a 501 built from RtspRequest, echoing
                // their CSeq.
                if (msg.isResponse)
                    // Add the received response to the queue
                    responses.addResponse(msg);
                else {
                    // Sending shares the output lock with callers' requests, so the bytes of the
                    // two cannot interleave.
                    sendLocked(new RtspRequest(501), msg.cseq);
                }
            }
        } catch (IOException e) {
            responses.addError(e);
            if (false && !closing) {
                System.out.println(hashCode() + " RtspSocketTcp thread caught " + e);
            }
        } catch (Exception e) {
            responses.addError(new EOFException(e.toString()));
            if (false && !closing) {
                System.out.println(hashCode() + " RtspSocketTcp thread caught " + e);
            }
        }
        // Always queued when the thread ends, so any waiting or later reader gets an error instead
        // of a timeout.
        responses.addError(new EOFException());
    }

    public void sendRequest(RtspRequest req, int seq) throws IOException {
        // Checked under the object lock, so concurrent senders open only one connection.
        OutputStream out;
        synchronized (this) {
            if (!connected)
                connect();
            out = output;
        }
        synchronized (out) {
            req.write(out, seq);
        }
    }

    private void sendLocked(RtspRequest req, int seq) throws IOException {
        synchronized (output) {
            req.write(output, seq);
    		}
    }

    public void sendInterleaved(UdpChannel[] channel, int rtpCh, int rtcpCh) throws IOException {
        // channel[0] receives the RTP channel id and channel[1] the RTCP id, so the array must
        // hold at least two entries.
        channels.put(new Integer(rtpCh), channel[0]);
        channels.put(new Integer(rtcpCh), channel[1]);
    }

    public boolean isAlive() throws IOException {
        return false;
    }
}
