/*
 * Encodes a short mono sine to an AAC file with ffmpeg, feeds its first frame into a finished
 * stream buffer, and builds and stops an AAC stream while standard error is captured. The test
 * passes when the log names the missing decoder and shows no uncaught exception.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The AAC decoder's tables are stripped, so an AAC track can't be decoded: the player's AAC stream
// says so and plays on without that audio instead of throwing.
class AacStream2Test
{
  @TempDir
  Path dir;

  @Test
  void reportsUndecodableTrackAndGoesOn() throws Exception
  {
    File aac = dir.resolve("a.aac").toFile();
    try
    {
      Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "sine=d=0.2",
          "-ac", "1", "-ar", "44100", "-c:a", "aac", aac.getPath()).inheritIO().start();
      assumeTrue(p.waitFor() == 0);
    }
    catch (IOException e)
    {
      assumeTrue(false, "no ffmpeg");
    }
    byte[] adts = Files.readAllBytes(aac.toPath());
    // Reads the 13-bit ADTS frame length, which spans bytes 3 to 5 of the header; for example, low
    // bits 1, then 0x02, then 0x20 give 2048 + 16 + 1 = 2065.
    int size = ((adts[3] & 3) << 11) | ((adts[4] & 0xff) << 3) | ((adts[5] & 0xff) >> 5);
    StreamSyncManager clock = new StreamSyncManager(new EngineContext());
    MediaHandler track = new MediaHandler(64, 5, 0, 0L, 0L, null);
    RingBufferStream source = new RingBufferStream(null, new ByteSource(1, track, new CodecConfig()), clock);
    // Skips the 7-byte header, so only one frame's payload is queued; finish marks the end of
    // input.
    source.writePacket(adts, 7, size - 7, 0L, true);
    source.finish();
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // The stream reports through System.err, so it is swapped for a buffer and restored in
    // finally, even if construction throws.
    System.setErr(new PrintStream(log, true));
    try
    {
      AacStream2 stream = new AacStream2(source, new AudioSpecificConfig(2, 4, 1, new GaSpecificConfig(1)), clock, null);
      stream.stop();
    }
    finally
    {
      System.setErr(err);
    }
    assertTrue(log.toString().contains("no AAC decoder for this track"), log.toString());
    // The default uncaught-exception handler begins its output this way, so this catches any
    // thread that died instead of going on.
    assertFalse(log.toString().contains("Exception in thread"), log.toString());
  }
}
