/*
 * Encodes a one-second MPEG-4 video plus AAC clip with ffmpeg once per class. It then packetises
 * its tracks through RtpSampleReader, given a payload type, a packet size cap and an LATM flag,
 * and checks the per-hint packet sizes and the SDP media text the packetizer renders. packets()
 * drains nextFrame() until it returns null, and track() opens a fresh reader on each call. The
 * whole class is skipped when ffmpeg cannot be started or returns nonzero.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// RTP packetising of the media tracks of an ffmpeg-made MP4 (MPEG-4 video + AAC; skipped without ffmpeg), and the SDP.
class RtpHintingTest
{
  @TempDir
  static File dir;
  static File source;

  @BeforeAll
  static void makeSource() throws Exception
  {
    source = new File(dir, "in.mp4");
    int rc;
    try
    {
      // rate=10 with duration=1 yields the ten video frames the fragmentation test counts, and -g
      // 5 places a key frame every five frames.
      rc = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=1",
          "-f", "lavfi", "-i", "sine=sample_rate=16000:duration=1", "-vf", "setsar=0", "-c:v", "mpeg4", "-g", "5", "-c:a",
          "aac", "-write_btrt", "0", "-skip_iods", "0", source.getPath()).inheritIO().start().waitFor();
    }
    catch (java.io.IOException e)
    {
      // A missing binary makes start() throw; that counts as a failed run, so the assumption below
      // skips the class instead of erroring.
      rc = -1;
    }
    assumeTrue(rc == 0, "ffmpeg not installed");
  }

  // packet sizes (RTP header included) of each hint sample
  private static List<List<Integer>> packets(RtpSampleReader reader) throws Exception
  {
    List<List<Integer>> all = new ArrayList<>();
    SampleTable sample;
    while ((sample = reader.nextFrame()) != null)
    {
      List<Integer> sizes = new ArrayList<>();
      for (int i = 0; i < sample.entryCount(); i++)
      {
        // Each entry is one RTP packet of the hint sample, so its length includes the 12-byte RTP
        // header.
        sizes.add(sample.getEntry(i).getLength());
      }
      all.add(sizes);
    }
    return all;
  }

  private static FileTrackReader track(int id) throws Exception
  {
    // A new Mp4FileReader per call keeps readers independent, which lets the LATM test read the
    // raw units alongside the hints of the same track.
    return new Mp4FileReader(source.getPath()).openTrack(id);
  }

  @Test
  void aacUnitsAreAggregatedUpToThePacketSize() throws Exception
  {
    // Track 2 is the AAC track and track 1 the video; 97 is the payload type and 1000 the packet
    // size cap. false selects mpeg4-generic, and true gives MP4A-LATM, as the LATM test shows.
    RtpSampleReader reader = new RtpSampleReader(track(2), 97, 1000, false);
    List<List<Integer>> hints = packets(reader);
    // 17 AAC frames of a few hundred bytes: several go into one packet, none over 1000 bytes
    assertTrue(hints.size() < 17, hints.toString());
    hints.forEach(h -> h.forEach(size -> assertTrue(size <= 1000, hints.toString())));
    String sdp = reader.packetizer.toString();
    assertTrue(sdp.startsWith("m=audio 0 RTP/AVP 97\r\n"), sdp);
    // The rtpmap clock rate equals the 16000 Hz sample rate given to the sine source.
    assertTrue(sdp.contains("a=rtpmap:97 mpeg4-generic/16000\r\n"), sdp);
    assertTrue(sdp.matches("(?s).*a=fmtp:97 [^\r]*Mode=AAC-hbr.*"), sdp);
    assertTrue(sdp.matches("(?s).*a=fmtp:97 [^\r]*SizeLength=13.*"), sdp);
    assertTrue(sdp.matches("(?s).*a=fmtp:97 [^\r]*config=1408.*"), sdp);
  }

  @Test
  void largeFramesAreFragmentedAcrossPackets() throws Exception
  {
    RtpSampleReader reader = new RtpSampleReader(track(1), 96, 300, false);
    List<List<Integer>> hints = packets(reader);
    assertEquals(10, hints.size());
    // the first (key) frame carries the decoder config in front and needs several packets
    assertTrue(hints.get(0).size() > 2, hints.toString());
    hints.forEach(h -> h.forEach(size -> assertTrue(size <= 300, hints.toString())));
    String sdp = reader.packetizer.toString();
    assertTrue(sdp.contains("a=rtpmap:96 MP4V-ES/90000\r\n"), sdp);
    // The decoder configuration appears hex-encoded in fmtp, starting with its 000001b0 start
    // code.
    assertTrue(sdp.contains("a=fmtp:96 config=000001b0"), sdp);
  }

  @Test
  void aOneFrameVideoTrackIsHinted() throws Exception
  {
    File still = new File(dir, "still.mp4");
    assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10",
        "-frames:v", "1", "-vf", "setsar=0", "-c:v", "mpeg4", "-write_btrt", "0", "-skip_iods", "0", still.getPath()).inheritIO().start().waitFor());
    RtpSampleReader reader = new RtpSampleReader(new Mp4FileReader(still.getPath()).openTrack(1), 96, 300, false);
    // A single-frame track must still give exactly one hint sample, neither zero nor more.
    assertEquals(1, packets(reader).size());
  }

  @Test
  void latmCarriesTheUnitLengthOnceInItsFirstFragment() throws Exception
  {
    // A 200-byte cap leaves 188 payload bytes per packet, so larger units span several packets.
    RtpSampleReader reader = new RtpSampleReader(track(2), 97, 200, true);
    List<List<Integer>> hints = packets(reader);
    FileTrackReader units = track(2);
    assertEquals(17, hints.size());
    for (List<Integer> hint : hints)
    {
      int size = units.readNextSample().size;
      // one PayloadLengthInfo (a 0xFF byte per 255) before the unit, 12 RTP header bytes per packet
      assertEquals(size + size / 255 + 1, hint.stream().mapToInt(s -> s - 12).sum(), hints.toString());
      assertTrue(hint.stream().allMatch(s -> s <= 200), hints.toString());
    }
    String sdp = reader.packetizer.toString();
    assertTrue(sdp.contains("a=rtpmap:97 MP4A-LATM/16000\r\n"), sdp);
    assertTrue(sdp.contains("cpresent=0"), sdp);
  }

  @Test
  void sessionDescriptionIsReadBack() throws Exception
  {
    SessionDescription session = new SessionDescription("v=0\r\no=- 1 0 IN IP4 127.0.0.1\r\ns=test\r\nt=0 0\r\n"
        + "a=range:npt=0-2.5\r\nm=video 0 RTP/AVP 96\r\na=rtpmap:96 MP4V-ES/90000\r\na=mpeg4-esid:1\r\n"
        + "m=audio 0 RTP/AVP 97\r\na=rtpmap:97 mpeg4-generic/16000/2\r\na=fmtp:97 Mode=AAC-hbr;config=1410\r\na=mpeg4-esid:2\r\n");
    assertEquals(2, session.getMediaCount());
    // npt=0-2.5 is 2.5 seconds, reported in milliseconds.
    assertEquals(2500, session.durationMs);
    // Ids 1 and 2 come from the a=mpeg4-esid lines of each media section.
    MediaDescription audio = session.getMediaById(2);
    assertEquals(16000, audio.clockRate);
    assertEquals(8, audio.getFormat());
    assertEquals("AAC-hbr", audio.getFmtpParam("Mode"));
    assertEquals(90000, session.getMediaById(1).clockRate);
  }
}
