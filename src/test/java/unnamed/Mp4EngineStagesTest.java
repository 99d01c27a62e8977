/*
 * Tests the MVR and multiplex conversion stages by running them through StageRun.convert on a
 * two-second AAC MP4 that ffmpeg makes, and skips the test when ffmpeg cannot run or fails. Each
 * conversion adds its events to the shared events list, and said searches that list by substring.
 * A test that converts twice clears the list between runs. BufferConstraints parsing is checked
 * directly, and also through the -g option of ImageConverter2.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Stages m2v and m2t as NorleVan runs them, and the buffer spec of their -g and -z options. */
class Mp4EngineStagesTest
{
  @TempDir
  Path dir;

  /**
   * Filled through events::add by every convert call in a test, so it still holds earlier runs
   * until it is cleared.
   */
  private final List<ConversionEvent> events = new ArrayList<>();

  private Path input() throws Exception
  {
    Path in = dir.resolve("in.mp4");
    try
    {
      // A nonzero exit skips the test through assumeTrue instead of failing it; an IOException
      // from start, thrown when the executable cannot be launched, skips it too.
      Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "sine=f=440:sample_rate=22050",
        "-t", "2", "-c:a", "aac", "-b:a", "32k", "-write_btrt", "0", in.toString()).inheritIO().start();
      assumeTrue(p.waitFor() == 0);
    }
    catch (java.io.IOException e)
    {
      assumeTrue(false, "ffmpeg not installed");
    }
    return in;
  }

  private boolean convert(String... args)
  {
    return StageRun.convert(events::add, args, new ImageConverter2(), new DocumentConverter());
  }

  private boolean said(String text)
  {
    return events.stream().anyMatch(e -> e.text.contains(text));
  }

  @Test
  void mvrStageWritesTheChunkedFileThroughTheEngine() throws Exception
  {
    Path in = input();
    Path out = dir.resolve("out.mv4");
    assertTrue(convert(in.toString(), "-v", out.toString(), "-f", "64000", "-g", "min 5.0 700K"), events.toString());
    assertTrue(said("Generated MVR MPEG-4 file - " + out), events.toString());
    byte[] data = Files.readAllBytes(out);
    // The first byte must be 2, and bytes 28 to 31, read big-endian, must equal the file length;
    // for example, a 5000-byte file holds 0x00001388 there.
    assertEquals(2, data[0]);
    assertEquals(data.length, ((data[28] & 0xff) << 24) | ((data[29] & 0xff) << 16) | ((data[30] & 0xff) << 8) | (data[31] & 0xff));
  }

  @Test
  void multiplexStageFailsWhenTheBufferCannotHoldTheDelay() throws Exception
  {
    Path in = input();
    Path out = dir.resolve("out.m4x");
    assertTrue(convert(in.toString(), "-t", out.toString(), "-y", "64000"), events.toString());
    assertTrue(said("Generated MPEG-4 Multiplex file - " + out), events.toString());
    assertTrue(Files.size(out) > Files.size(in) / 2);

    events.clear();
    // With the same input at a rate of only 800 and a 0.5 time limit through -z, the stage returns
    // false and reports the bitrate hint checked below.
    assertFalse(convert(in.toString(), "-t", out.toString(), "-y", "800", "-z", "time", "0.5"));
    assertTrue(said("Possible problem is the need for a higher bitrate"), events.toString());
  }

  @Test
  void bufferSpecRules()
  {
    BufferConstraints spec = new BufferConstraints();
    // The K suffix multiplies by 1024, so 700K gives 716800 bytes; kind 4 is the value min parses
    // to.
    assertTrue(spec.parse("min 5.0 700K"));
    assertEquals(4, spec.limitKind);
    assertEquals(5.0, spec.limitAmount);
    assertEquals(700 * 1024, spec.limitBytes);
    assertTrue(spec.parse("maxBuffer"));
    assertEquals("maxBuffer ", spec.toString());
    // A min spec needs a size, a time spec takes none, Q is not a size suffix, and an unknown word
    // fails.
    assertFalse(spec.parse("min 5.0"));
    assertFalse(spec.parse("time 5.0 700K"));
    assertFalse(spec.parse("size 7Q"));
    assertFalse(spec.parse("later"));

    ImageConverter2 options = new ImageConverter2();
    // The spec is given as separate arguments here, so it is not accepted; the -f after it still
    // sets the bit rate.
    options.parseArgs(new String[] { "in.mp4", "-g", "min", "5.0", "-f", "64000" });
    assertFalse(options.bufferSpecSet);
    assertEquals(64000, options.bitRate);
  }
}
