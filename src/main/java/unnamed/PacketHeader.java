/*
 * One received RTP packet (RFC 3550 fixed header): sequence number, timestamp and SSRC (kept in
 * duration), and its payload, which a fresh depacketizer taken from the track's TrackSource holds
 * as handler. isEncrypted tells whether the marker bit is set, that is the packet ends an access
 * unit.
 */
package unnamed;

public class PacketHeader
{
  public int sequence;
  public long timestamp;
  public long duration;
  public TrackSource handler;
  private boolean marker;

  public PacketHeader(byte[] packet, int length, TrackSource source)
  {
    marker = (packet[1] & 0x80) != 0;
    sequence = (packet[2] & 0xFF) << 8 | packet[3] & 0xFF;
    timestamp = readInt(packet, 4) & 0xFFFFFFFFL;
    duration = readInt(packet, 8) & 0xFFFFFFFFL;
    // header, CSRC list, then an optional extension of 4 + 4 * n bytes
    int start = 12 + 4 * (packet[0] & 0x0F);
    if ((packet[0] & 0x10) != 0)
    {
      start += 4 + 4 * ((packet[start + 2] & 0xFF) << 8 | packet[start + 3] & 0xFF);
    }
    int end = length;
    if ((packet[0] & 0x20) != 0)
    {
      end -= packet[length - 1] & 0xFF;
    }
    if (source != null)
    {
      handler = source.getDelegate();
      handler.writeData(packet, start, end);
    }
  }

  private static int readInt(byte[] b, int p)
  {
    return (b[p] & 0xFF) << 24 | (b[p + 1] & 0xFF) << 16 | (b[p + 2] & 0xFF) << 8 | b[p + 3] & 0xFF;
  }

  public boolean isEncrypted()
  {
    return marker;
  }
}
