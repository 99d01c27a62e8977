package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Stage m2h as NorleVan runs it (BatchProcessor, "-h out -isma|-3gpp -b size") on an ffmpeg-made MP4.
class HintedMp4Test
{
  @TempDir
  static File dir;
  static File in;

  private final List<String> messages = new ArrayList<>();

  @BeforeAll
  static void makeSource() throws Exception
  {
    in = new File(dir, "in.mp4");
    int rc;
    try
    {
      rc = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=1",
          "-f", "lavfi", "-i", "sine=sample_rate=16000:duration=1", "-vf", "setsar=0", "-c:v", "mpeg4", "-c:a", "aac",
          "-write_btrt", "0", "-skip_iods", "0", in.getPath()).inheritIO().start().waitFor();
    }
    catch (java.io.IOException e)
    {
      rc = -1;
    }
    assumeTrue(rc == 0, "ffmpeg not installed");
  }

  private boolean hint(File out, String... options)
  {
    List<String> args = new ArrayList<>(List.of(in.getPath(), "-h", out.getPath()));
    args.addAll(List.of(options));
    return StageRun.convert(e -> messages.add(e.text), args.toArray(new String[0]), new ArchiveConverter());
  }

  // the largest RTP packet (header included) that the hint samples of the track build
  private static int largestPacket(Mp4FileReader reader, int trackId) throws Exception
  {
    int largest = 0;
    for (int s = 0; s < reader.getChunkCountOf(trackId); s++)
    {
      ByteBuffer sample = ByteBuffer.wrap(reader.readSampleData(trackId, s));
      for (int packets = sample.getShort(0), at = 4; packets > 0; packets--)
      {
        int size = 12;
        int entries = sample.getShort(at + 10);
        for (at += 12; entries > 0; entries--, at += 16)
        {
          size += sample.get(at) == 1 ? sample.get(at + 1) : sample.getShort(at + 2);
        }
        largest = Math.max(largest, size);
      }
    }
    return largest;
  }

  private String hinted(File out, int packetSize, String format) throws Exception
  {
    assertTrue(hint(out, format, "-b", String.valueOf(packetSize)), messages.toString());
    Mp4FileReader reader = new Mp4FileReader(out.getPath(), false);
    assertEquals(2, reader.countMediaTracks());
    assertEquals(2, reader.countHintTracks());
    for (int id = 3; id <= 4; id++)
    {
      int largest = largestPacket(reader, id);
      assertTrue(largest <= packetSize && largest > packetSize / 2, largest + " for " + packetSize);
    }
    return new String(java.nio.file.Files.readAllBytes(out.toPath()), "ISO-8859-1");
  }

  @Test
  void ismaHintsEachMediaTrackWithinThePacketSizeAndWritesTheSdp() throws Exception
  {
    String sdp = hinted(new File(dir, "isma.mp4"), 1000, "-isma");
    assertTrue(sdp.contains("a=rtpmap:96 MP4V-ES/90000\r\n"));
    assertTrue(sdp.contains("a=rtpmap:97 mpeg4-generic/16000\r\n"));
    assertTrue(sdp.contains("a=isma-compliance:"));
    assertTrue(sdp.contains("a=mpeg4-iod: \"data:application/mpeg4-iod;base64,"));

    assertFalse(hint(new File(dir, "bad.mp4"), "-isma", "-b", "-5"));
    assertTrue(messages.get(messages.size() - 1).endsWith("Maximum RTP packet size -5 must be larger than 0"), messages.toString());
  }

  @Test
  void threeGppHintsCarryAacAsLatm() throws Exception
  {
    String sdp = hinted(new File(dir, "3gpp.mp4"), 300, "-3gpp");
    assertTrue(sdp.contains("a=rtpmap:97 MP4A-LATM/16000\r\n"));
    assertFalse(sdp.contains("a=mpeg4-iod"));
  }
}
