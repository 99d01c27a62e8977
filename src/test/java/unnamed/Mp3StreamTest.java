package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The player's MP3 track stream decodes frames of an ffmpeg-made MP3 to PCM, one frame a packet.
class Mp3StreamTest
{
  @TempDir
  Path dir;

  @Test
  void decodesFramesToPcm() throws Exception
  {
    File mp3 = dir.resolve("a.mp3").toFile();
    try
    {
      Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
          "sine=frequency=440:duration=0.3", "-ac", "2", "-ar", "44100", "-b:a", "128k", "-write_xing", "0",
          "-id3v2_version", "0", mp3.getPath()).inheritIO().start();
      assumeTrue(p.waitFor() == 0);
    }
    catch (IOException e)
    {
      assumeTrue(false, "no ffmpeg");
    }
    byte[] data = Files.readAllBytes(mp3.toPath());
    StreamSyncManager clock = new StreamSyncManager(new EngineContext());
    MediaHandler track = new MediaHandler(107, 5, 0, 0L, 0L, null);
    RingBufferStream source = new RingBufferStream(null, new ByteSource(1, track, new CodecConfig()), clock);
    Mp3Stream2 stream = new Mp3Stream2(source, null, clock, null);
    int samples = 0;
    for (int off = 0; off + 4 < data.length; )
    {
      int size = 144 * 128000 / 44100 + ((data[off + 2] >> 1) & 1);
      byte[] frame = new byte[size];
      System.arraycopy(data, off, frame, 0, Math.min(size, data.length - off));
      samples += stream.decodePacket(new MediaSample(frame, size, 0L));
      off += size;
    }
    assertTrue(samples > 2304 * 5, "decoded samples: " + samples);
    assertEquals(44100, stream.getFormat().getSampleSize());
    assertTrue(stream.getFormat().isStereo());
  }
}
