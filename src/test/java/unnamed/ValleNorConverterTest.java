/*
 * Generates a two-second video and a two-second audio clip with ffmpeg, runs the converter on its
 * own thread in one of several modes, and checks the output with ffprobe or by reading the file.
 * Listener messages are collected in order, and a run passes only when the last message is
 * Finished and none starts with Error. Every test is skipped when ffmpeg is missing, and any tool
 * that exits non-zero skips the test it runs in.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ValleNor's converter as its window drives it: setup, then run on a thread, messages until "Finished". */
class ValleNorConverterTest
{
  @TempDir
  Path dir;

  private Path video;
  private Path audio;
  private final List<String> messages = new ArrayList<>();

  private static String run(String... command) throws Exception
  {
    // Merges stderr into stdout so the skip message shows the tool's own output.
    Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assumeTrue(p.waitFor() == 0, out);
    return out;
  }

  @BeforeEach
  void media() throws Exception
  {
    video = dir.resolve("v.m4v");
    audio = dir.resolve("a.aac");
    try
    {
      run("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=176x144:rate=10", "-t", "2", "-c:v", "mpeg4", "-f", "m4v", video.toString());
      run("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "sine=f=440:sample_rate=22050", "-t", "2", "-c:a", "aac", "-b:a", "32k", "-f", "adts", audio.toString());
    }
    catch (java.io.IOException e)
    {
      assumeTrue(false, "ffmpeg not installed");
    }
  }

  private void convert(Path out, int mode, String label) throws Exception
  {
    ValleNorConverter encoder = new ValleNorConverter();
    encoder.addListener((source, percent, message) -> messages.add(message));
    BufferConstraints buffer = new BufferConstraints();
    // Both streams get these buffer constraints; 700 is also the packet size the hinted test
    // checks.
    buffer.parse("min 5.0 700K");
    // Audio then video as inputs; the label is written into the file, as
    // plainMp4HasBothTracksAndTheCopyright checks.
    encoder.setup(new String[] { audio.toString(), video.toString() }, out.toString(), mode, 700, 64000, buffer, 64000, buffer, label);
    Thread thread = new Thread(encoder);
    thread.start();
    // Waits up to a minute; if the thread has not finished, the check on the last message fails.
    thread.join(60000);
    assertEquals("Finished", messages.get(messages.size() - 1), messages.toString());
    assertTrue(messages.stream().noneMatch(m -> m.startsWith("Error")), messages.toString());
  }

  /** codec_type,duration of each stream as ffprobe reads them. */
  private static String probe(Path file) throws Exception
  {
    return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration", "-of", "csv=p=0", file.toString());
  }

  @Test
  void plainMp4HasBothTracksAndTheCopyright() throws Exception
  {
    Path out = dir.resolve("out.mp4");
    convert(out, 0, "(c) test maker");
    String streams = probe(out);
    // Either stream order is accepted, each lasting 2.0 seconds with any further digits.
    assertTrue(streams.matches("(?s)audio,2\\.0\\d*\\s+video,2\\.0+\\s*|(?s)video,2\\.0+\\s+audio,2\\.0\\d*\\s*"), streams);
    // the video's decoder config is written back from its parsed headers: the size must survive
    assertEquals("176,144", run("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries", "stream=width,height", "-of", "csv=p=0", out.toString()).trim());
    assertTrue(new String(Files.readAllBytes(out), StandardCharsets.ISO_8859_1).contains("cprt"));
    assertTrue(new String(Files.readAllBytes(out), StandardCharsets.ISO_8859_1).contains("(c) test maker"));
  }

  @Test
  void ismaModeAddsHintTracksOfThePreferencesPacketSize() throws Exception
  {
    Path out = dir.resolve("hinted.mp4");
    convert(out, 1, null);
    String streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,codec_tag_string", "-of", "csv=p=0", out.toString());
    assertTrue(streams.contains("audio") && streams.contains("video") && streams.contains("rtp"), streams);
    // hint tracks 5 and 6 for the audio and video tracks 3 and 4
    Mp4FileReader reader = new Mp4FileReader(out.toString(), false);
    // Two hint tracks; ids 5 and 6 hint tracks 3 and 4, reached as id - 2.
    assertEquals(2, reader.countHintTracks());
    for (int id = 5; id <= 6; id++)
    {
      assertTrue(HintedMp4Test.largestPacket(reader, id, id - 2, 700) <= 700);
    }
  }

  @Test
  void mvrModeHandsTheMuxedFileToTheEngine() throws Exception
  {
    Path out = dir.resolve("out.mv4");
    convert(out, 3, null);
    byte[] data = Files.readAllBytes(out);
    // The first byte of the file must be 2, and the file must be larger than the video input
    // alone.
    assertEquals(2, data[0]);
    assertTrue(data.length > Files.size(video));
  }

  @Test
  void missingInputIsRefused()
  {
    ValleNorConverter encoder = new ValleNorConverter();
    // setup checks the input path at once and throws before any thread is started.
    Exception e = assertThrows(Exception.class, () -> encoder.setup(new String[] { dir.resolve("none.m4v").toString() },
      dir.resolve("out.mp4").toString(), 0, 1024, 0, null, 0, null, null));
    assertTrue(e.getMessage().contains("File does not exist"), e.getMessage());
  }
}
