/*
 * What one RTSP SETUP reply settled for a track: the server address, the server's RTP and RTCP
 * ports (or, interleaved, its two channel numbers), the client's ports, the lower transport
 * (channel 0 UDP, 1 TCP) and the SSRC the server named.
 */
package unnamed;

import java.net.InetAddress;

public class TrackSetup
{
  public InetAddress address;
  public int remotePort;
  public int remoteControlPort;
  public int localPort;
  public int localControlPort;
  public int channel;
  public boolean interleaved;
  public boolean multicast;
  public int ssrc;
}
