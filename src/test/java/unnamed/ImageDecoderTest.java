/*
 * Makes one 32x24 test frame per format with ffmpeg and checks that the ImageIO decoders and the
 * player's JPEG and PNG streams report that size.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The still-image decoders the player loads for JPEG and PNG scenes, on images made by ffmpeg.
class ImageDecoderTest
{
  @TempDir
  Path dir;

  private byte[] image(String name) throws Exception
  {
    // ffmpeg picks the format from the file extension; the test is skipped when ffmpeg is missing.
    File out = dir.resolve(name).toFile();
    try
    {
      Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
          "testsrc=size=32x24", "-frames:v", "1", out.getPath()).inheritIO().start();
      // A nonzero exit also skips rather than fails.
      assumeTrue(p.waitFor() == 0);
    }
    catch (IOException e)
    {
      assumeTrue(false, "no ffmpeg");
    }
    return Files.readAllBytes(out.toPath());
  }

  private void check(ImageDecoder decoder, byte[] data) throws Exception
  {
    // Runs init and configure(null) before decode, then reads the size from the decoder.
    decoder.init();
    decoder.configure(null);
    assertNotNull(decoder.decode(data, 0, data.length));
    assertEquals(32, decoder.getWidth());
    assertEquals(24, decoder.getHeight());
  }

  @Test
  void decodesJpegAndPng() throws Exception
  {
    byte[] jpeg = image("a.jpg");
    check(new ImageIoJpegDecoder(), jpeg);
    check(new ImageIoPngDecoder(), image("a.png"));
    // The first 10 bytes of a JPEG are too short to decode, which must raise IOException.
    assertThrows(IOException.class, () -> new ImageIoJpegDecoder().decode(jpeg, 0, 10));
  }

  // the player's image streams, as they report a decoded image's size
  @Test
  void imageStreamsReportWidthAndHeight() throws Exception
  {
    for (String name : new String[] { "a.jpg", "a.png" })
    {
      StreamSyncManager clock = new StreamSyncManager(new EngineContext());
      // The same source setup feeds both stream classes; the file name chooses which one.
      RingBufferStream source = new RingBufferStream(null, new ByteSource(1, new MediaHandler(108, 4, 0, 0L, 0L, null), new CodecConfig()), clock);
      StreamBase stream = name.endsWith("jpg") ? new JpegStream(source, clock, new BifsStreamHandler())
          : new PngStream(source, clock, new BifsStreamHandler());
      byte[] data = image(name);
      stream.decodeUnit(new MediaSample(data, data.length, 0L));
      // Width and height are read after stop, by casting the stream to ImageInfo.
      stream.stop();
      assertEquals(32, ((ImageInfo) stream).getWidth(), name);
      assertEquals(24, ((ImageInfo) stream).getHeight(), name);
    }
  }
}
