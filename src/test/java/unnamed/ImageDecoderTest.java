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
    File out = dir.resolve(name).toFile();
    try
    {
      Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
          "testsrc=size=32x24", "-frames:v", "1", out.getPath()).inheritIO().start();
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
    assertThrows(IOException.class, () -> new ImageIoJpegDecoder().decode(jpeg, 0, 10));
  }
}
