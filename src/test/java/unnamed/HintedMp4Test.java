/*
 * Runs the hinting stage through StageRun.convert on two ffmpeg-made MP4 files and checks two
 * media tracks plus hint tracks 3 and 4. RTP packets must fit the requested size yet be over half
 * full, and their data must rebuild the media samples. Each format must also write its SDP lines.
 * Messages from the stage collect in a per-test list, so a failure shows them.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Stage m2h as NorleVan runs it (BatchProcessor, "-h out -standard|-isma|-3gpp -b size") on ffmpeg-made MP4s, one
// without an iods box (as ffmpeg writes them by default) and one with.
class HintedMp4Test
{
  @TempDir
  static File dir;
  static File in;
  static File iodIn;

  private final List<String> messages = new ArrayList<>();

  @BeforeAll
  static void makeSource() throws Exception
  {
    in = new File(dir, "in.mp4");
    iodIn = new File(dir, "iod.mp4");
    int rc;
    try
    {
      // One ffmpeg run writes both outputs; -skip_iods 0 makes the second keep its iods box.
      rc = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=1",
          "-f", "lavfi", "-i", "sine=sample_rate=16000:duration=1", "-vf", "setsar=0", "-c:v", "mpeg4", "-c:a", "aac",
          "-write_btrt", "0", in.getPath(), "-vf", "setsar=0", "-c:v", "mpeg4", "-c:a", "aac", "-write_btrt", "0",
          "-skip_iods", "0", iodIn.getPath()).inheritIO().start().waitFor();
    }
    catch (java.io.IOException e)
    {
      // A missing ffmpeg binary shows up as an IOException, which the assumption below turns into
      // a skip.
      rc = -1;
    }
    assumeTrue(rc == 0, "ffmpeg not installed");
  }

  private boolean hint(File source, File out, String... options)
  {
    // The source comes first, then -h and the output path, then the format and size options.
    List<String> args = new ArrayList<>(List.of(source.getPath(), "-h", out.getPath()));
    args.addAll(List.of(options));
    return StageRun.convert(e -> messages.add(e.text), args.toArray(new String[0]), new ArchiveConverter());
  }

  // The largest RTP packet (header included) that the hint samples of the track build. The rtp sample entry states
  // the packet size; each packet's data lies inside the hint sample that names it (at the size the file gives it),
  // and all of it is the media track's samples, the video's decoder config in front.
  static int largestPacket(Mp4FileReader reader, int trackId, int mediaTrackId, int packetSize) throws Exception
  {
    // The int at byte 4 of getSampleBytes(trackId, 0) must equal the requested packet size.
    assertEquals(packetSize, ByteBuffer.wrap(reader.getSampleBytes(trackId, 0)).getInt(4));
    ByteArrayOutputStream data = new ByteArrayOutputStream(), media = new ByteArrayOutputStream();
    int largest = 0;
    for (int s = 0; s < reader.getChunkCountOf(trackId); s++)
    {
      byte[] bytes = reader.readSampleData(trackId, s);
      ByteBuffer sample = ByteBuffer.wrap(bytes);
      // A hint sample starts with a 16-bit packet count, and its packets follow from byte 4.
      for (int packets = sample.getShort(0), at = 4; packets > 0; packets--)
      {
        // Each packet counts 12 header bytes plus its entries' lengths; a packet with an immediate
        // entry of 4 bytes and a sample entry of 500 gives 516.
        int size = 12;
        // The entry count is at byte 10 of the packet's 12-byte header, and each entry takes 16
        // bytes.
        int entries = sample.getShort(at + 10);
        for (at += 12; entries > 0; entries--, at += 16)
        {
          // Entries of type 1 hold their length in the next byte, others in a 16-bit value at
          // offset 2.
          int length = sample.get(at) == 1 ? sample.get(at + 1) : sample.getShort(at + 2);
          if (sample.get(at) == 2)
          {
            // Type 2 entries must name this hint sample by its 1-based number, and their offset
            // and length must stay inside it.
            assertEquals(s + 1, sample.getInt(at + 4));
            assertTrue(sample.getInt(at + 8) + length <= bytes.length, "sample " + s + " of " + bytes.length + " bytes");
            data.write(bytes, sample.getInt(at + 8), length);
          }
          size += length;
        }
        largest = Math.max(largest, size);
      }
    }
    for (int s = 0; s < reader.getChunkCountOf(mediaTrackId); s++)
    {
      media.write(reader.readSampleData(mediaTrackId, s));
    }
    byte[] rebuilt = data.toByteArray();
    // At most 63 bytes may come before the media copy, which must match the media byte for byte.
    assertTrue(rebuilt.length - media.size() < 64, rebuilt.length + " bytes from " + media.size());
    assertArrayEquals(media.toByteArray(), Arrays.copyOfRange(rebuilt, rebuilt.length - media.size(), rebuilt.length));
    return largest;
  }

  private String hinted(File source, File out, int packetSize, String format) throws Exception
  {
    assertTrue(hint(source, out, format, "-b", String.valueOf(packetSize)), messages.toString());
    Mp4FileReader reader = new Mp4FileReader(out.getPath(), false);
    assertEquals(2, reader.countMediaTracks());
    assertEquals(2, reader.countHintTracks());
    // Hint track ids 3 and 4 pair with media tracks 1 and 2.
    for (int id = 3; id <= 4; id++)
    {
      int largest = largestPacket(reader, id, id - 2, packetSize);
      // Being over half the limit shows that packets are filled, not just kept small.
      assertTrue(largest <= packetSize && largest > packetSize / 2, largest + " for " + packetSize);
    }
    // ISO-8859-1 maps each byte to one char, so the SDP text in the file can be searched as a
    // string.
    return new String(java.nio.file.Files.readAllBytes(out.toPath()), "ISO-8859-1");
  }

  @Test
  void ismaHintsEachMediaTrackWithinThePacketSizeAndWritesTheSdp() throws Exception
  {
    String sdp = hinted(in, new File(dir, "isma.mp4"), 1000, "-isma");
    assertTrue(sdp.contains("a=rtpmap:96 MP4V-ES/90000\r\n"));
    assertTrue(sdp.contains("a=rtpmap:97 mpeg4-generic/16000\r\n"));
    assertTrue(sdp.contains("a=isma-compliance:"));
    assertTrue(sdp.contains("a=mpeg4-iod: \"data:application/mpeg4-iod;base64,"));

    // A negative packet size fails the stage, and its last message says why.
    assertFalse(hint(in, new File(dir, "bad.mp4"), "-isma", "-b", "-5"));
    assertTrue(messages.get(messages.size() - 1).endsWith("Maximum RTP packet size -5 must be larger than 0"), messages.toString());
  }

  @Test
  void threeGppHintsCarryAacAsLatm() throws Exception
  {
    String sdp = hinted(in, new File(dir, "3gpp.mp4"), 300, "-3gpp");
    assertTrue(sdp.contains("a=rtpmap:97 MP4A-LATM/16000\r\n"));
    assertFalse(sdp.contains("a=mpeg4-iod"));
  }

  @Test
  void standardHintsCarryTheSourceIodOverWhereThereIsOne() throws Exception
  {
    File out = new File(dir, "standard.mp4");
    assertFalse(hinted(in, out, 500, "-standard").contains("a=mpeg4-iod"));
    // Without an iods box in the source, getBytes finds none in the output either.
    assertNull(new Mp4FileReader(out.getPath()).getBytes());
    File iodOut = new File(dir, "standard-iod.mp4");
    assertTrue(hinted(iodIn, iodOut, 500, "-standard").contains("a=mpeg4-iod"));
    assertArrayEquals(new Mp4FileReader(iodIn.getPath()).getBytes(), new Mp4FileReader(iodOut.getPath()).getBytes());
  }
}
