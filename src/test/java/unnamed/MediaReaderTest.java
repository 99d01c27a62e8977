/*
 * Creates short test media with ffmpeg in a temporary directory, then opens each file through
 * MediaReader.openFile. openFile picks a reader by extension and takes an optional track spec
 * after '#'. Tests check the reader class, dimensions, time base, codec and stream type,
 * durations, and the samples read until null, whose raw start times must rise. Further cases cover
 * an MP3 served over HTTP, track spec errors, and files whose content does not match their
 * extension.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Dimension;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The media readers, each opening a file of its kind made with ffmpeg (skipped without ffmpeg). */
class MediaReaderTest
{
  @TempDir
  static Path dir;

  private static final String VIDEO = "testsrc=size=176x144:rate=10";
  private static final String AUDIO = "sine=sample_rate=44100";

  @BeforeAll
  static void makeMedia() throws Exception
  {
    boolean ffmpeg;
    try {
      // Probing with -version lets the whole class skip when ffmpeg is absent, instead of failing
      // in each call below.
      ffmpeg = new ProcessBuilder("ffmpeg", "-version").start().waitFor() == 0;
    }
    catch (IOException e) {
      ffmpeg = false;
    }
    assumeTrue(ffmpeg, "ffmpeg not installed");
    ffmpeg("-f", "lavfi", "-i", VIDEO, "-t", "1", "-c:v", "mpeg4", "-f", "m4v", "v.m4v");
    ffmpeg("-f", "lavfi", "-i", VIDEO, "-t", "1", "-c:v", "h263", "-f", "h263", "v.263");
    ffmpeg("-f", "lavfi", "-i", AUDIO, "-t", "1", "-c:a", "libmp3lame", "a.mp3");
    ffmpeg("-f", "lavfi", "-i", AUDIO, "-t", "1", "-ac", "2", "-c:a", "aac", "a.aac");
    // This AVI holds MPEG-4 video and MP3 audio.
    ffmpeg("-f", "lavfi", "-i", VIDEO, "-f", "lavfi", "-i", AUDIO, "-t", "1", "-c:v", "mpeg4", "-c:a", "libmp3lame", "av.avi");
    // no pasp/btrt boxes: the sample entries take an esds box only
    ffmpeg("-f", "lavfi", "-i", VIDEO, "-f", "lavfi", "-i", AUDIO, "-t", "1", "-vf", "setsar=0", "-c:v", "mpeg4",
      "-c:a", "aac", "-write_btrt", "0", "av.mp4");
    ffmpeg("-f", "lavfi", "-i", VIDEO, "-frames:v", "1", "i.jpg");
    ffmpeg("-f", "lavfi", "-i", VIDEO, "-frames:v", "1", "i.png");
  }

  private static void ffmpeg(String... args) throws Exception
  {
    // Quiet and overwrite flags come first, and the caller's last argument, a bare file name, is
    // swapped for its path in the temporary directory. A nonzero exit fails the test.
    List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
    cmd.addAll(List.of(args));
    cmd.set(cmd.size() - 1, dir.resolve(args[args.length - 1]).toString());
    assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
  }

  private static String path(String name)
  {
    return dir.resolve(name).toString();
  }

  /** Reads all samples; returns them, checking each starts after the one before. */
  private static List<MediaSample> samples(MediaReader r) throws IOException
  {
    List<MediaSample> all = new ArrayList<>();
    // Reads until readPacket returns null; raw starts must rise strictly, then the reader is
    // closed.
    for (MediaSample s = r.readPacket(); s != null; s = r.readPacket()) {
      if (!all.isEmpty())
        assertTrue(s.rawStart > all.get(all.size() - 1).rawStart);
      all.add(s);
    }
    r.close();
    return all;
  }

  @Test
  void mpeg4AndH263VideoStreams() throws Exception
  {
    MediaReader r = MediaReader.openFile(path("v.m4v"));
    assertInstanceOf(MpegVideoStream.class, r);
    assertEquals(new Dimension(176, 144), r.getDimension());
    assertEquals(10, r.getTimeBase());
    assertEquals(4, r.getSampleReader().getStreamType());
    List<MediaSample> s = samples(r);
    assertEquals(10, s.size());
    assertTrue(s.get(0).isSync);
    // At time base 10 each frame advances the raw start by one, so the tenth frame starts at 9.
    assertEquals(9, s.get(9).rawStart);

    r = MediaReader.openFile(path("v.263"));
    assertEquals(new Dimension(176, 144), r.getDimension());
    // H.263 uses a 90000 time base instead of the frame rate.
    assertEquals(90000, r.getTimeBase());
    assertEquals(10, samples(r).size());
  }

  @Test
  void mpeg4VideoAtAPowerOfTwoRateKeepsItsFrameTimes() throws Exception
  {
    // 16 frames a second: 4-bit time increments
    ffmpeg("-f", "lavfi", "-i", "testsrc=size=176x144:rate=16", "-t", "1", "-c:v", "mpeg4", "-f", "m4v", "v16.m4v");
    MediaReader r = MediaReader.openFile(path("v16.m4v"));
    assertEquals(16, r.getTimeBase());
    List<MediaSample> s = samples(r);
    assertEquals(16, s.size());
    // The last of the 16 frames must start at 15, the largest value 4 bits can hold.
    assertEquals(15, s.get(15).rawStart);
  }

  @Test
  void mp3AndAacAudioStreams() throws Exception
  {
    MediaReader r = MediaReader.openFile(path("a.mp3"));
    assertInstanceOf(Mp3Stream.class, r);
    assertEquals(44100, r.getTimeBase());
    assertEquals(107, r.getCodecId());
    long ms = r.getDuration();
    // Duration is in milliseconds; one second of audio may read as up to 1300.
    assertTrue(ms >= 1000 && ms < 1300, "duration " + ms);
    int n = samples(r).size();
    // 40 frames of audio, and the encoder's tag frame in front
    assertTrue(n == 40 || n == 41, "frames " + n);

    // '#audio(1)' selects the first audio track of the raw AAC file.
    r = MediaReader.openFile(path("a.aac") + "#audio(1)");
    assertInstanceOf(AacStream.class, r);
    assertEquals(44100, r.getTimeBase());
    assertEquals(2, ((AudioSpecificConfig) r.getConfig()).channelConfiguration);
    assertEquals(5, r.getSampleReader().getStreamType());
    List<MediaSample> s = samples(r);
    assertEquals(45, s.size());
    // Each AAC frame covers 1024 samples, so at time base 44100 frame 44 starts at 44 * 1024 =
    // 45056.
    assertEquals(44 * 1024, s.get(44).rawStart);
  }

  // a long tag in front of the audio (a comment, lyrics or cover art) fills the reader's first 8 KB
  @Test
  void mp3AfterALongTag() throws Exception
  {
    // The 10000-character comment alone exceeds 8 KB (8192 bytes).
    ffmpeg("-i", path("a.mp3"), "-c", "copy", "-metadata", "comment=" + "a".repeat(10000), "tagged.mp3");
    MediaReader r = MediaReader.openFile(path("tagged.mp3"));
    assertEquals(44100, r.getTimeBase());
    int n = samples(r).size();
    assertTrue(n == 40 || n == 41, "frames " + n);
  }

  @Test
  void mp4Tracks() throws Exception
  {
    MediaReader r = MediaReader.openFile(path("av.mp4") + "#video(1)");
    assertInstanceOf(Mp4ReaderStream.class, r);
    assertEquals(new Dimension(176, 144), r.getDimension());
    assertEquals(32, r.getCodecId());
    // duration and startTime are in milliseconds here: the tenth frame at 10 fps starts at 900.
    assertEquals(1000, r.duration);
    List<MediaSample> s = samples(r);
    assertEquals(10, s.size());
    assertEquals(900, s.get(9).startTime);

    // '#audio' without an index also opens the audio track.
    r = MediaReader.openFile(path("av.mp4") + "#audio");
    assertEquals(44100, r.getTimeBase());
    assertEquals(5, r.getStreamType());
    assertEquals(45, samples(r).size());
  }

  @Test
  void jpegAndPngImages() throws Exception
  {
    // A '#image' spec on the PNG is accepted like the bare JPEG name; each image yields one
    // sample.
    for (String name : new String[] { "i.jpg", "i.png#image" }) {
      MediaReader r = MediaReader.openFile(path(name));
      assertEquals(new Dimension(176, 144), r.getDimension(), name);
      assertEquals(name.endsWith("jpg") ? 0x6C : 0x6D, r.getSampleReader().getObjectType());
      assertEquals(1, samples(r).size());
    }
  }

  @Test
  void aviTracks() throws Exception
  {
    MediaReader r = MediaReader.openFile(path("av.avi") + "#video(1)");
    assertInstanceOf(MpegVideoStream.class, r);
    assertEquals(new Dimension(176, 144), r.getDimension());
    assertEquals(10, r.getTimeBase());
    // AVI duration may run up to 1100 ms.
    assertTrue(r.duration >= 1000 && r.duration <= 1100, "duration " + r.duration);
    assertEquals(10, samples(r).size());

    r = MediaReader.openFile(path("av.avi") + "#audio");
    assertInstanceOf(Mp3Stream.class, r);
    assertEquals(44100, r.getTimeBase());
    assertEquals(40, samples(r).size());
  }

  // the player's session for an http URL of a media file opens it by its extension, and opens it again to replay
  @Test
  void mp3OverHttp() throws Exception
  {
    byte[] mp3 = Files.readAllBytes(dir.resolve("a.mp3"));
    // Port 0 picks a free port on the loopback address; the handler returns the whole MP3 for any
    // path.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", x -> {
      x.sendResponseHeaders(200, mp3.length);
      x.getResponseBody().write(mp3);
      x.close();
    });
    server.start();
    try {
      DmifClient session = new SessionFactory(null).createSession("http://127.0.0.1:" + server.getAddress().getPort() + "/a.mp3", 0);
      // The buffer duration is the MP3's length, within the same range as the local file.
      long ms = session.getBufferDuration();
      assertTrue(ms >= 1000 && ms < 1300, "duration " + ms);
      session.teardown();
      // play after teardown must reopen the stream rather than throw.
      session.play();
    }
    finally {
      server.stop(0);
    }
  }

  private static String refused(String spec)
  {
    // Returns the message of the IOException that openFile must throw.
    return assertThrows(IOException.class, () -> MediaReader.openFile(spec)).getMessage();
  }

  @Test
  void trackSpecParsing()
  {
    assertEquals("Invalid track index : 2", refused(path("av.avi") + "#video(2)"));
    // Texts must match exactly, down to the two spaces before the colon in this AVI message.
    assertEquals("Invalid track type  : sub", refused(path("av.avi") + "#sub"));
    assertEquals("Invalid track index : 2", refused(path("av.mp4") + "#video(2)"));
    assertEquals("Invalid track index : 2", refused(path("v.m4v") + "#video(2)"));
    assertEquals("Invalid track type : audio", refused(path("v.m4v") + "#audio"));
    assertEquals("Invalid track reference video(1", refused(path("v.m4v") + "#video(1"));
    // A name with no extension cannot pick a reader.
    assertTrue(refused("noext").startsWith("No extension found"));
  }

  @Test
  void wrongKindRefused() throws Exception
  {
    // Each copy gives a file content that does not match its extension.
    Files.copy(dir.resolve("a.mp3"), dir.resolve("mp3.aac"));
    Files.copy(dir.resolve("a.aac"), dir.resolve("aac.avi"));
    Files.copy(dir.resolve("a.mp3"), dir.resolve("mp3.m4v"));
    Files.copy(dir.resolve("i.png"), dir.resolve("png.jpg"));
    assertEquals("Invalid JPEG image", refused(path("png.jpg")));
    assertEquals("Invalid AAC audio stream", refused(path("mp3.aac")));
    assertTrue(refused(path("aac.avi") + "#video").startsWith("AVI not a riff file"));
    // This one only needs to be refused; its message is not checked.
    refused(path("mp3.m4v"));
  }
}
