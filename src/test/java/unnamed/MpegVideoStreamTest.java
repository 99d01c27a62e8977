/*
 * Decodes an ffmpeg-made MPEG-4 elementary stream, 176x144 at 5 fps, through MpegVideoStream2, one
 * packet per video object plane. The stream is decoded as ffmpeg made it, and again with user data
 * spliced into its headers. Each decoded frame is converted to ARGB, and every frame must differ
 * from the one before it. The size the stream hands its sink is also checked.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The player's MPEG-4 video stream decodes an ffmpeg-made elementary stream through its decoder, and the
// pictures it hands on change from frame to frame.
class MpegVideoStreamTest
{
  @TempDir
  Path dir;

  @Test
  void decodesChangingFrames() throws Exception
  {
    decodesChangingFrames(ffmpegStream());
  }

  // user data after the visual object sequence header and after the visual object header
  @Test
  void decodesAStreamWithUserDataInItsHeaders() throws Exception
  {
    byte[] es = ffmpegStream();
    int vo = 0;
    // Finds the start code 00 00 01 00, which opens the video object, so user data can be put just
    // ahead of it.
    while (!(es[vo] == 0 && es[vo + 1] == 0 && es[vo + 2] == 1 && es[vo + 3] == 0))
    {
      vo++;
    }
    // Inserting at vo first keeps vo valid; offset 5 lies before vo, so inserting there afterwards
    // does not move the first insertion's target. Offset 5 falls after the 4-byte sequence start
    // code and its one profile byte.
    decodesChangingFrames(withUserData(withUserData(es, vo), 5));
  }

  private static byte[] withUserData(byte[] es, int at)
  {
    // 00 00 01 B2 is the user data start code, followed by three arbitrary bytes.
    byte[] userData = {0, 0, 1, (byte) 0xB2, 'a', 'b', 'c'};
    byte[] out = new byte[es.length + userData.length];
    System.arraycopy(es, 0, out, 0, at);
    System.arraycopy(userData, 0, out, at, userData.length);
    System.arraycopy(es, at, out, at + userData.length, es.length - at);
    return out;
  }

  private byte[] ffmpegStream() throws Exception
  {
    File m4v = dir.resolve("a.m4v").toFile();
    try
    {
      Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
          "testsrc=d=1:s=176x144:r=5", "-c:v", "mpeg4", "-f", "m4v", m4v.getPath()).inheritIO().start();
      assumeTrue(p.waitFor() == 0);
    }
    catch (IOException e)
    {
      assumeTrue(false, "no ffmpeg");
    }
    return Files.readAllBytes(m4v.toPath());
  }

  private void decodesChangingFrames(byte[] es) throws Exception
  {
    // one packet a video object plane; the first one carries the stream headers
    List<Integer> starts = new ArrayList<Integer>();
    for (int i = 0; i + 3 < es.length; i++)
    {
      // 00 00 01 B6 starts a video object plane.
      if (es[i] == 0 && es[i + 1] == 0 && es[i + 2] == 1 && es[i + 3] == (byte) 0xB6)
      {
        starts.add(i);
      }
    }
    VideoDecoderConfig config = new VideoDecoderConfig();
    // The header bytes before the first plane go to the decoder config. The first packet is then
    // widened to start at 0, so it also carries the headers.
    config.attachStream(new BitBuffer(Arrays.copyOf(es, starts.get(0))));
    starts.set(0, 0);
    // The end sentinel lets packet i span starts[i] up to starts[i + 1], so the last plane runs to
    // the end of the stream.
    starts.add(es.length);

    StreamSyncManager clock = new StreamSyncManager(new EngineContext());
    MediaHandler track = new MediaHandler(32, 4, 0, 0L, 0L, null);
    RingBufferStream source = new RingBufferStream(null, new ByteSource(1, track, new CodecConfig()), clock);
    Insets[] size = new Insets[1];
    Playable sink = new Playable()
    {
      public void start()
      {
      }

      public void resume()
      {
      }

      public void handle(Object first, Object second)
      {
        // Keeps the first argument of the last handle call, which must be Insets(176, 144, 176,
        // 144).
        size[0] = (Insets) first;
      }

      public void setListener(TrackHandler handler)
      {
      }
    };
    MpegVideoStream2 stream = new MpegVideoStream2(source, clock, sink, config);
    YuvToArgbConverter converter = new YuvToArgbConverter();
    int[] last = null;
    int changes = 0;
    for (int i = 0; i + 1 < starts.size(); i++)
    {
      byte[] packet = Arrays.copyOfRange(es, starts.get(i), starts.get(i + 1));
      // Timestamps 200 ms apart match the 5 fps stream.
      stream.decodeUnit(new MediaSample(packet, packet.length, i * 200L));
      FrameBuffer frame = stream.getSettings();
      int[] pixels = new int[176 * 144];
      converter.blitBytes(176, 88, 176, 144, frame.yPlane, frame.uPlane, frame.vPlane, pixels);
      if (last != null && !Arrays.equals(last, pixels))
      {
        changes++;
      }
      last = pixels;
    }
    stream.stop();
    assertEquals(new Insets(176, 144, 176, 144), size[0]);
    // With n planes there are n frames and n - 1 neighbouring pairs; starts holds n + 1 entries,
    // so every pair must differ.
    assertEquals(starts.size() - 2, changes);
  }
}
