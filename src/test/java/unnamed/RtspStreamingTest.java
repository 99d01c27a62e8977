/*
 * Runs RtspRtpDmifService and RtspClient against Server, a one-connection RTSP responder on
 * loopback. The tests check the request sequence, the delivered frame bytes and end flags, and how
 * error replies are refused. The transport mode is a static default on DmifService; each test sets
 * it before constructing the service and restores 0 afterwards, so no test leaks it into another.
 * Smaller cases exercise RtspMessage's Transport parsing, RtspRequest's base64 framing, and
 * UdpChannel's send and receive paths directly.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

// The RTSP client and the RTP/UDP or interleaved delivery against a tiny RTSP server run by the test.
class RtspStreamingTest
{
  static final InetAddress LOCAL = InetAddress.getLoopbackAddress();
  // one MPEG-4 video frame sent as two RTP packets, the second with the marker bit
  static final byte[] FIRST = {0, 0, 1, (byte) 0xB6, 1, 2};
  static final byte[] SECOND = {3, 4, 5};

  // Answers DESCRIBE, SETUP, PLAY and TEARDOWN from what it reads; after PLAY it sends the frame
  // over UDP to the client_port, or interleaved on channel 0. cseqShift and status spoil replies.
  static class Server extends Thread
  {
    /**
     * Bound to an ephemeral loopback port with a backlog of 5; url() reads the port back.
     */
    final ServerSocket listener;
    /**
     * Requests are appended on the server thread and read on the test thread. Each element is the
     * request line and its headers joined by newlines, without the blank line.
     */
    final List<String> requests = new Vector<>();
    int status = 200;
    int cseqShift;
    /**
     * DESCRIBE returns this text after a fixed session header; a test may replace it before the
     * client connects.
     */
    String media = "m=video 0 RTP/AVP 96\r\na=rtpmap:96 MP4V-ES/90000\r\na=control:trackID=1\r\n";

    /**
     * The thread starts at once and is a daemon, so a server that never gets a connection does not
     * keep the JVM alive.
     */
    Server() throws IOException
    {
      listener = new ServerSocket(0, 5, LOCAL);
      setDaemon(true);
      start();
    }

    String url()
    {
      return "rtsp://127.0.0.1:" + listener.getLocalPort() + "/clip";
    }

    public void run()
    {
      // Only one connection is accepted, and once the client closes it, readLine returns null and
      // the thread ends. The datagram socket sends the RTP packets, and its port is advertised as
      // server_port.
      try (Socket s = listener.accept(); DatagramSocket udp = new DatagramSocket(0, LOCAL))
      {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
        OutputStream out = s.getOutputStream();
        int clientPort = -1;
        for (String line = in.readLine(); line != null; line = in.readLine())
        {
          StringBuilder head = new StringBuilder(line);
          int cseq = 0;
          // Headers end at the first empty line, and no request body is read.
          for (String h = in.readLine(); h != null && h.length() > 0; h = in.readLine())
          {
            head.append('\n').append(h);
            if (h.startsWith("CSeq:"))
            {
              cseq = Integer.parseInt(h.substring(5).trim());
            }
          }
          String req = head.toString();
          requests.add(req);
          String extra = "";
          String body = "";
          if (req.startsWith("DESCRIBE"))
          {
            body = "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=t\r\nt=0 0\r\n" + media;
            extra = "Content-Type: application/sdp\r\nContent-Length: " + body.length() + "\r\n";
          }
          else if (req.startsWith("SETUP"))
          {
            Matcher m = Pattern.compile("client_port=(\\d+)").matcher(req);
            // Interleaved delivery is chosen only when the client asks for RTP/AVP/TCP without a
            // client_port. Otherwise the client's UDP port decides where packets go, or -1 when
            // none is given.
            boolean tcp = req.contains("Transport: RTP/AVP/TCP") && !req.contains("client_port");
            clientPort = tcp ? -1 : m.find() ? Integer.parseInt(m.group(1)) : -1;
            extra = "Session: 42\r\nTransport: " + (tcp ? "RTP/AVP/TCP;unicast;interleaved=0-1"
                : "RTP/AVP;unicast;client_port=" + clientPort + "-" + (clientPort + 1) + ";server_port="
                + udp.getLocalPort() + "-" + (udp.getLocalPort() + 1)) + "\r\n";
          }
          else if (req.startsWith("PLAY"))
          {
            // seq=100 and rtptime=9000 match the sequence number and timestamp that rtp() writes
            // into the first packet.
            extra = "RTP-Info: url=" + url() + "/trackID=1;seq=100;rtptime=9000\r\n";
          }
          // status replaces 200, and cseqShift makes the echoed CSeq differ from the request's,
          // which is what the refusal test uses.
          out.write(("RTSP/1.0 " + status + " X\r\nCSeq: " + (cseq + cseqShift) + "\r\n" + extra + "\r\n" + body)
              .getBytes("ISO-8859-1"));
          if (req.startsWith("PLAY"))
          {
            // The packets go out only after the PLAY reply has been written, so the client reads
            // the response before any media.
            byte[][] packets = {rtp(100, false, FIRST), rtp(101, true, SECOND)};
            for (byte[] p : packets)
            {
              if (clientPort == -1)
              {
                // An interleaved frame is '$', channel 0, then a two-byte big-endian length. The
                // high byte is written as 0, which holds for these 18- and 15-byte packets.
                out.write(new byte[] {'$', 0, 0, (byte) p.length});
                out.write(p);
              }
              else
              {
                udp.send(new DatagramPacket(p, p.length, LOCAL, clientPort));
              }
            }
          }
          out.flush();
        }
      }
      catch (IOException e)
      {
      }
    }
  }

  /**
   * Writes version 2 (0x80), the marker bit plus payload type 96 in byte 1, and the sequence
   * big-endian in bytes 2-3. The timestamp 9000 goes in the low two bytes of its 32-bit field, and
   * SSRC 7 in byte 11, followed by the payload.
   */
  static byte[] rtp(int seq, boolean marker, byte[] payload)
  {
    byte[] p = new byte[12 + payload.length];
    p[0] = (byte) 0x80;
    p[1] = (byte) ((marker ? 0x80 : 0) | 96);
    p[2] = (byte) (seq >> 8);
    p[3] = (byte) seq;
    p[6] = (byte) (9000 >> 8);
    p[7] = (byte) 9000;
    p[11] = 7;
    System.arraycopy(payload, 0, p, 12, payload.length);
    return p;
  }

  // mode 1 = UDP, 2 = TCP interleave (the player's RTSP mode menu)
  @ParameterizedTest
  @ValueSource(ints = {1, 2})
  void playsMpeg4VideoFromServer(int mode) throws Exception
  {
    Server server = new Server();
    DmifService.setDefaultTransportMode(mode);
    RtspRtpDmifService service = new RtspRtpDmifService();
    ByteArrayOutputStream frame = new ByteArrayOutputStream();
    Vector<Boolean> ends = new Vector<>();
    try
    {
      service.initFromName(server.url());
      StreamParams[] streams = service.getElementaryStreams();
      assertEquals(1, streams.length);
      assertEquals(4, streams[0].streamType);
      // openChannel takes the track id reported by getElementaryStreams, and the sink then
      // receives each depacketized RTP payload through writePacket.
      StreamSink sink = service.openChannel(streams[0].trackId, false);
      sink.connect(new BufferSink()
      {
        public int getFreeSpace() { return 1 << 16; }
        public int getCapacity() { return 1 << 16; }
        public long getClockTime(long clock) { return 0; }
        public void readFromStream(DataInputStream stream, int size, long ts, boolean end) { }
        // Only writePacket records anything: the payload bytes are concatenated into frame, and
        // each end flag is kept in order.
        public void writePacket(byte[] data, int offset, int size, long ts, boolean end)
        {
          frame.write(data, offset, size);
          ends.add(end);
        }
        public void writePacketAt(byte[] data, int offset, int size, long ts, boolean end, long clock) { }
        public void notifyStart(long offset) { }
        public void notifyEnd(long len) { }
        public void finish() { }
        public void abort() { }
      });
      service.play();
      // Polls for up to 5 s (100 × 50 ms) until both packets have arrived, since they are
      // delivered asynchronously.
      for (int i = 0; i < 100 && ends.size() < 2; i++)
      {
        Thread.sleep(50);
      }
      // stop, then play again on the same connection
      service.teardown();
      // After teardown, a second play must start a new SETUP; that is the fifth request checked
      // below.
      service.play();
    }
    finally
    {
      service.teardown();
      // Restored in finally, so a failed assertion does not leave later tests with this mode.
      DmifService.setDefaultTransportMode(0);
    }
    assertArrayEquals(new byte[] {0, 0, 1, (byte) 0xB6, 1, 2, 3, 4, 5}, frame.toByteArray());
    // false then true: the end flag follows the RTP marker bit of the two packets.
    assertEquals(List.of(false, true), ends);
    String port = ":" + server.listener.getLocalPort() + "/";
    assertTrue(server.requests.get(0).startsWith("DESCRIBE rtsp://127.0.0.1" + port + "clip RTSP/1.0"), server.requests.get(0));
    // The SETUP URL is the presentation URL plus the a=control value of the track.
    assertTrue(server.requests.get(1).startsWith("SETUP rtsp://127.0.0.1" + port + "clip/trackID=1 "));
    assertTrue(server.requests.get(2).startsWith("PLAY") && server.requests.get(2).contains("Session: 42"));
    assertTrue(server.requests.get(3).startsWith("TEARDOWN") && server.requests.get(3).contains("Session: 42"));
    assertTrue(server.requests.get(4).startsWith("SETUP"));
  }

  // a track numbered trackID=0 gets an id of its own, not the one trackID=1 holds
  @Test
  void tracksGetDistinctStreamIds() throws Exception
  {
    Server server = new Server();
    server.media = "m=video 0 RTP/AVP 96\r\na=rtpmap:96 MP4V-ES/90000\r\na=control:trackID=0\r\n"
        + "m=audio 0 RTP/AVP 97\r\na=rtpmap:97 mpeg4-generic/44100\r\na=control:trackID=1\r\n";
    // Only the constructor runs with mode 2; the default is put back before connecting, so no
    // later test inherits it.
    DmifService.setDefaultTransportMode(2);
    RtspRtpDmifService service = new RtspRtpDmifService();
    DmifService.setDefaultTransportMode(0);
    service.initFromName(server.url());
    StreamParams[] streams = service.getElementaryStreams();
    service.teardown();
    assertEquals(2, streams.length);
    assertNotEquals(streams[0].trackId, streams[1].trackId);
  }

  @Test
  void errorStatusAndWrongSequenceAreRefused() throws Exception
  {
    Server notFound = new Server();
    notFound.status = 404;
    // The RtspClient constructor performs the first exchange itself, so the 404 status surfaces as
    // an IOException whose message carries the code.
    IOException e = assertThrows(IOException.class, () -> new RtspClient(notFound.url(), 0));
    assertTrue(e.getMessage().contains("404"), e.getMessage());

    // A fresh Server is needed because each one serves a single connection.
    Server shifted = new Server();
    shifted.cseqShift = 1;
    // A CSeq echoed one higher than the one sent is refused as a ProtocolException, a subclass of
    // IOException.
    e = assertThrows(ProtocolException.class, () -> new RtspClient(shifted.url(), 0));
    assertTrue(e.getMessage().contains("sequence mismatch"));
  }

  // an SSRC with its top bit set is kept whole
  @Test
  void setupReplyKeepsAnSsrcAboveTheIntRange() throws Exception
  {
    // As an unsigned value, 0x9A3C5E71 is above Integer.MAX_VALUE, so the int literal it is
    // compared with is negative. The check holds only if all 32 bits of the hex ssrc survive
    // parsing.
    String reply = "RTSP/1.0 200 OK\r\nCSeq: 2\r\nSession: 42\r\nTransport: RTP/AVP;unicast;client_port=5000-5001;ssrc=9A3C5E71\r\n\r\n";
    RtspMessage m = new RtspMessage(new java.io.PushbackInputStream(new java.io.ByteArrayInputStream(reply.getBytes("ISO-8859-1"))));
    assertEquals(0x9A3C5E71, m.ssrc);
  }

  @Test
  void tunnelledRequestCarriesItsBodyInsideTheBase64() throws Exception
  {
    RtspRequest request = new RtspRequest("SET_PARAMETER", "rtsp://127.0.0.1:8554/x", "s1");
    request.setBody("text/parameters", "x-line: down\r\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // CSeq 4 is supplied at framing time. The output is base64, and the MIME decoder accepts any
    // line breaks in it.
    request.writeFramed(out, 4);
    String text = new String(java.util.Base64.getMimeDecoder().decode(out.toByteArray()), "ISO-8859-1");
    assertTrue(text.startsWith("SET_PARAMETER rtsp://127.0.0.1:8554/x RTSP/1.0\r\nCSeq: 4\r\n"), text);
    // The body sits inside the encoded text, after the blank line that ends the headers.
    assertTrue(text.endsWith("\r\n\r\nx-line: down\r\n"), text);
  }

  // a UDP send from an offset sends that slice of the array
  @Test
  void udpSendFromAnOffsetSendsThatSlice() throws Exception
  {
    try (DatagramSocket receiver = new DatagramSocket(0, LOCAL))
    {
      // A bounded wait makes a lost datagram fail the test instead of hanging it.
      receiver.setSoTimeout(5000);
      UdpChannel channel = UdpChannel.create(0, 0, 1024);
      try
      {
        channel.connect(LOCAL, receiver.getLocalPort());
        // Offset 2 with length 3 selects bytes 3, 4 and 5 of the array.
        channel.send(new byte[] {1, 2, 3, 4, 5}, 2, 3);
        DatagramPacket packet = new DatagramPacket(new byte[16], 16);
        receiver.receive(packet);
        assertArrayEquals(new byte[] {3, 4, 5}, java.util.Arrays.copyOf(packet.getData(), packet.getLength()));
      }
      finally
      {
        channel.close();
      }
    }
  }

  // a TCP frame whose 2-byte length arrives in two segments is read whole
  @Test
  void tcpFrameWithSplitLengthIsReadWhole() throws Exception
  {
    int port;
    // Opening and closing a server socket on port 0 yields a port number for the channel to listen
    // on.
    try (ServerSocket free = new ServerSocket(0))
    {
      port = free.getLocalPort();
    }
    // Mode 1 with that port makes the channel accept the TCP connection the test opens next.
    UdpChannel channel = UdpChannel.create(1, port, 1024);
    try (Socket s = new Socket(LOCAL, port))
    {
      OutputStream out = s.getOutputStream();
      // Only the high byte of the two-byte length goes out at first.
      out.write(0);
      out.flush();
      // Waits up to 2 s for the channel to accept, then a further 100 ms. The writer thread below
      // delays the rest by 200 ms, so receive() gets the first length byte alone and must wait for
      // the second.
      for (int i = 0; i < 100 && !channel.isConnected(); i++)
      {
        Thread.sleep(20);
      }
      Thread.sleep(100);
      new Thread(() -> {
        try
        {
          Thread.sleep(200);
          // The low byte 3 completes the length 0x0003, followed by the three payload bytes.
          out.write(new byte[] {3, 7, 8, 9});
          out.flush();
        }
        catch (Exception e)
        {
        }
      }).start();
      assertArrayEquals(new byte[] {7, 8, 9}, channel.receive());
    }
    finally
    {
      channel.close();
    }
  }
}
