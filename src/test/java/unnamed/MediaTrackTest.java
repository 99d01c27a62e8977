/*
 * Encodes a one-second clip with ffmpeg into an MP4 and opens its first elementary stream as the
 * player does. The test thread then polls entry 1 of the session registry until decoded output
 * appears or three seconds pass. Video must show at least five different frames, still images must
 * show their width, and MP3 must show its stereo format in the stream info panel.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// A media object of an MP4 file, opened as the player opens it: ProviderLoader picks the track manager for
// its object type and gives it an entry in the session's registry (else the default track manager and a plain
// entry), and the track's stream decodes into it.
class MediaTrackTest
{
  @TempDir
  Path dir;

  /**
   * Shared by open and the tests, which read entry 1 back from it after decoding starts.
   */
  private HandlerRegistry registry = new HandlerRegistry();

  private AbstractTrackManager open(String... encode) throws Exception
  {
    File mp4 = dir.resolve("a.mp4").toFile();
    String[] args = { "ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i" };
    // The encode options go after '-i', from index 7, and the output path goes last:
    // open("sine=d=1", "-ac", "2") gives ... -i sine=d=1 -ac 2 followed by the path.
    args = Arrays.copyOf(args, args.length + encode.length + 1);
    System.arraycopy(encode, 0, args, 7, encode.length);
    args[args.length - 1] = mp4.getPath();
    try
    {
      assumeTrue(new ProcessBuilder(args).inheritIO().start().waitFor() == 0);
    }
    catch (IOException e)
    {
      assumeTrue(false, "no ffmpeg");
    }
    Mp4FileDmifService service = new Mp4FileDmifService();
    service.initFromName(mp4.getPath());
    // Only the first elementary stream is opened.
    StreamParams es = service.getElementaryStreams()[0];
    VideoDecoderConfig config = null;
    // Object type 32 gets a VideoDecoderConfig parsed from the stream's config bytes; other types
    // pass no decoder info.
    if (es.objectType == 32)
    {
      config = new VideoDecoderConfig();
      config.attachStream(new BitBuffer(es.config));
    }
    MediaHandler track = new MediaHandler(es.objectType, es.streamType, es.bufferSize, 0L, 0L, config);
    NodeCommand od = new NodeCommand(1, new ByteSource(es.trackId, track, new CodecConfig()));
    EngineContext time = new EngineContext();
    // reset starts the clock; before it the time stays at 0.
    time.reset();
    DmifClient dmif = new DmifClient(service);
    StreamSyncManager clock = new StreamSyncManager(time);
    AbstractTrackManager manager = ProviderLoader.createTrackManager(es.objectType, od, dmif, clock, registry);
    // With no manager for the object type, the default manager gets a plain entry with id 1, the
    // same id as the NodeCommand.
    return manager != null ? manager : new DefaultTrackManager(od, dmif, clock, registry.createEntry(1));
  }

  @Test
  void videoObjectShowsChangingFrames() throws Exception
  {
    AbstractTrackManager manager = open("testsrc=d=1:s=176x144:r=10", "-c:v", "mpeg4", "-flags", "+mv4", "-vf", "setsar=0",
        "-write_btrt", "0");
    ImageSource entry = (ImageSource) registry.getFrame(1);
    Set<Integer> frames = new HashSet<Integer>();
    // Polls every 20 ms for up to three seconds, hashing each ready frame's pixels until five
    // distinct hashes appear.
    for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && frames.size() < 5; )
    {
      if (entry.isReady())
      {
        BufferedImage image = (BufferedImage) entry.getImage();
        frames.add(Arrays.hashCode(image.getRGB(0, 0, 176, 144, null, 0, 176)));
      }
      Thread.sleep(20);
    }
    manager.close();
    assertTrue(frames.size() >= 5, "frames shown: " + frames.size());
  }

  @Test
  void jpegAndPngObjectsShowTheirImage() throws Exception
  {
    for (String codec : new String[] { "mjpeg", "png" })
    {
      AbstractTrackManager manager = open("testsrc=d=1:s=176x144:r=1", "-frames:v", "1", "-c:v", codec, "-vf", "setsar=0",
          "-field_order", "0", "-write_btrt", "0");
      ImageSource entry = (ImageSource) registry.getFrame(1);
      // Waits up to three seconds for the entry to become ready.
      for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && !entry.isReady(); )
      {
        Thread.sleep(20);
      }
      manager.close();
      assertEquals(176, entry.getImage().getWidth(null), codec);
    }
  }

  // Stream info (ItemDetailListener) shows the audio entry's format
  @Test
  void mp3ObjectDecodesToItsAudioEntry() throws Exception
  {
    // Building the AWT List and Label components needs a display.
    assumeFalse(GraphicsEnvironment.isHeadless());
    AbstractTrackManager manager = open("sine=d=1", "-ac", "2", "-ar", "44100", "-c:a", "libmp3lame", "-write_btrt", "0");
    java.awt.List ids = new java.awt.List();
    ids.add("1");
    Panel panel = new Panel();
    Hashtable objects = new Hashtable();
    objects.put(1, registry.getFrame(1));
    String label = "";
    for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && label.isEmpty(); )
    {
      try
      {
        new ItemDetailListener(ids, objects, panel).showItem(0);
        label = ((Label) panel.getComponent(0)).getText();
      }
      catch (NullPointerException notYet)
      {
        // A NullPointerException counts as not yet decoded and is retried after 20 ms, for up to
        // three seconds.
        Thread.sleep(20);
      }
    }
    manager.close();
    assertTrue(label.endsWith("Stereo @ 44100Hz"), label);
  }
}
