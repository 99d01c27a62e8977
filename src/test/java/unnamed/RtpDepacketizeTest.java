/*
 * Builds one-track sessions from SDP text, feeds hand-built RTP packets through the depacketizer
 * that TrackSource.createFrom picks for the media line, and checks the access units it yields. A
 * third case parses an RTCP sender report and checks the receiver report that ReceptionStats
 * builds from it. media() prepends a minimal session header, and units() reads handler.getOffset()
 * entries off a fresh PacketHeader.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

// RTP payloads to access units through the depacketizers that an SDP media line picks, and RTCP reports.
class RtpDepacketizeTest
{
  static MediaDescription media(String lines) throws Exception
  {
    // The session-level v, o, s and t lines come first, so the m= lines passed in form a complete
    // description whose first media entry is returned.
    String sdp = "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=t\r\nt=0 0\r\n" + lines;
    return (MediaDescription) new SessionDescription(sdp).getMedia().nextElement();
  }

  static SampleEntry[] units(MediaDescription md, byte[] packet)
  {
    PacketHeader header = new PacketHeader(packet, packet.length, TrackSource.createFrom(md));
    // getOffset() serves as the count of access units the handler split the payload into.
    SampleEntry[] out = new SampleEntry[header.handler.getOffset()];
    for (int i = 0; i < out.length; i++)
    {
      out[i] = header.handler.getSampleEntry(i);
    }
    return out;
  }

  static byte[] bytes(SampleEntry e)
  {
    return Arrays.copyOf(e.data, e.length);
  }

  @Test
  void skipsCsrcExtensionAndPadding() throws Exception
  {
    MediaDescription md = media("m=video 0 RTP/AVP 96\r\na=rtpmap:96 MP4V-ES/90000\r\n");
    // 0xB1 sets version 2, padding, extension and a CSRC count of 1, so 16 header bytes and 8
    // extension bytes are skipped. The last byte, 2, trims two trailing bytes and leaves the
    // 5-byte payload.
    byte[] packet = {(byte) 0xB1, (byte) 0xE0, 0x12, 0x34, 0, 1, 0, 0, 0, 0, 0, 9,
        0, 0, 0, 5, // one CSRC
        0x10, 0x00, 0, 1, 7, 7, 7, 7, // extension of one word
        0, 0, 1, (byte) 0xB6, 0, 0, 2}; // payload, then 2 bytes of padding
    PacketHeader header = new PacketHeader(packet, packet.length, TrackSource.createFrom(md));
    assertEquals(0x1234, header.sequence);
    assertEquals(65536, header.timestamp);
    assertTrue(header.isEncrypted());
    assertArrayEquals(new byte[] {0, 0, 1, (byte) 0xB6, 0}, bytes(units(md, packet)[0]));
  }

  @Test
  void splitsAacAccessUnitsByTheirHeaders() throws Exception
  {
    MediaDescription md = media("m=audio 0 RTP/AVP 97\r\na=rtpmap:97 mpeg4-generic/44100\r\n"
        + "a=fmtp:97 streamtype=5; mode=AAC-hbr; config=1210; SizeLength=13; IndexLength=3; IndexDeltaLength=3\r\n");
    // Each of the two 16-bit AU headers holds a 13-bit size and a 3-bit index: 3<<3 and 2<<3 give
    // sizes 3 and 2, so the five data bytes split as 1,2,3 then 4,5.
    byte[] packet = {(byte) 0x80, (byte) 0xE1, 0, 1, 0, 0, 4, 0, 0, 0, 0, 9,
        0, 32, 0, 3 << 3, 0, 2 << 3, // AU-headers-length 32 bits, sizes 3 and 2
        1, 2, 3, 4, 5};
    SampleEntry[] aus = units(md, packet);
    assertEquals(2, aus.length);
    assertArrayEquals(new byte[] {1, 2, 3}, bytes(aus[0]));
    assertArrayEquals(new byte[] {4, 5}, bytes(aus[1]));
  }

  @Test
  void readsSenderReportAndWritesReceiverReport() throws Exception
  {
    // Length 6 means seven 32-bit words, 28 bytes. The NTP fraction 0x80000000 is half a second,
    // hence 500 ms, and the RTP timestamp 0x00010000 reads as 65536.
    byte[] sr = {(byte) 0x80, (byte) 200, 0, 6, 0, 0, 0, 9, // no report blocks
        (byte) 0x83, (byte) 0xAA, 0x7E, (byte) 0x80, (byte) 0x80, 0, 0, 0, // NTP 1970-01-01 00:00:00.5
        0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 2};
    IndexEntryTable report = (IndexEntryTable) RecordTable.parse(sr, 0, sr.length);
    assertEquals(65536, report.checksum);
    assertEquals(500, report.getTimestamp());
    ReceptionStats stats = new ReceptionStats();
    stats.updateReceived(true, 10, 77, 3, 12);
    stats.setSenderReport(report.timestamp);
    byte[] rr = stats.buildReport(5).toBytes();
    // With one report block, the 8-byte header plus the 24-byte block gives length field 7. Bytes
    // 24 to 27 are the block's last-SR field: the middle 32 bits of the sender's NTP time, 0x7E80
    // from the seconds and 0x8000 from the fraction.
    assertEquals(32, rr.length);
    assertArrayEquals(new byte[] {(byte) 0x81, (byte) 201, 0, 7, 0, 0, 0, 5, 0, 0, 0, 77}, Arrays.copyOf(rr, 12));
    assertArrayEquals(new byte[] {0x7E, (byte) 0x80, (byte) 0x80, 0}, Arrays.copyOfRange(rr, 24, 28));
  }
}
