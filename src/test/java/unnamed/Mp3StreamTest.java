package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

  private byte[] mp3(String channels, String bitrate, String duration) throws Exception
  {
    File mp3 = dir.resolve("a.mp3").toFile();
    try
    {
      Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
          "sine=frequency=440:duration=" + duration, "-ac", channels, "-ar", "44100", "-b:a", bitrate, "-write_xing", "0",
          "-id3v2_version", "0", mp3.getPath()).inheritIO().start();
      assumeTrue(p.waitFor() == 0);
    }
    catch (IOException e)
    {
      assumeTrue(false, "no ffmpeg");
    }
    return Files.readAllBytes(mp3.toPath());
  }

  @Test
  void decodesFramesToPcm() throws Exception
  {
    byte[] data = mp3("2", "128k", "0.3");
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

  // A mono MP3 stream whose fourth frame comes late (stamped 0 ms), played through the audio device as the
  // player joins them: with Mute off the sound is back within the second half, with Mute on the device gets silence.
  @Test
  void lateFrameCostsOnlyItselfAndMuteSilencesTheLine() throws Exception
  {
    byte[] data = mp3("1", "64k", "1");
    StreamPlayer player = new StreamPlayer();
    try
    {
      for (boolean muted : new boolean[] { false, true })
      {
        player.setMuted(muted);
        StreamSyncManager clock = new StreamSyncManager(new EngineContext());
        RingBufferStream source = new RingBufferStream(null,
            new ByteSource(1, new MediaHandler(107, 5, 0, 0L, 0L, null), new CodecConfig()), clock);
        for (int i = 0, off = 0; off + 4 < data.length; i++)
        {
          int size = 144 * 64000 / 44100 + ((data[off + 2] >> 1) & 1);
          source.writePacket(data, off, Math.min(size, data.length - off), i == 3 ? 0 : Math.round(i * 1152000f / 44100), true);
          off += size;
        }
        source.finish();
        short[] heard = new short[1 << 17];
        int[] count = new int[1];
        PlaybackControl line = new PlaybackControl();
        line.setEngine(new SilentDevice()
        {
          protected void play(short[] samples, int n, AudioFormat format)
          {
            System.arraycopy(samples, 0, heard, count[0], Math.min(n, heard.length - count[0]));
            count[0] += Math.min(n, heard.length - count[0]);
          }
        });
        Mp3Stream2 stream = new Mp3Stream2(source, null, clock, line);
        for (int i = 0; i < 250 && !stream.ended; i++)
        {
          Thread.sleep(20);
        }
        line.release();
        int sound = 0;
        for (int i = 22050; i < count[0]; i++)
        {
          sound += heard[i] != 0 ? 1 : 0;
        }
        assertTrue(count[0] > 40000 && (muted ? sound == 0 : sound > 15000), "muted " + muted + ": " + sound + " of " + count[0]);
      }
    }
    finally
    {
      player.setMuted(false);
    }
  }

  // On a replay the stream's line can be registered before the new scene is drawn: its Sound2D, drawn enabled,
  // finds the line at once and leaves it unmuted.
  @Test
  void enabledSound2DLeavesItsLineUnmuted()
  {
    SilentDevice device = new SilentDevice();
    PlaybackControl line = new PlaybackControl();
    line.setEngine(device);
    AudioSource source = new AudioSource();
    source.resolvedValue = line;
    Sound2D sound = new Sound2D();
    sound.source.setNode(source);
    ContainerController scene = new ContainerController();
    scene.handleEvent(sound, 8, 0, null, true, null);
    scene.handleEvent(sound, 8, 2, null, true, null);
    scene.finishAll();
    assertFalse(device.muted);
  }

  // A Sound2D whose source is empty gets no line: drawing and removing it passes it by.
  @Test
  void sound2DWithoutSourceIsDrawnAndRemoved()
  {
    Sound2D sound = new Sound2D();
    ContainerController scene = new ContainerController();
    scene.handleEvent(sound, 8, 0, null, true, null);
    scene.handleEvent(sound, 8, 2, null, true, null);
    scene.handleEvent(sound, 8, 1, null, true, null);
    scene.finishAll();
  }
}
