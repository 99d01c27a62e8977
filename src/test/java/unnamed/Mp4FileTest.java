/*
 * Generates a one-second 64x48 MPEG-4 video at 10 fps, with a key frame every 5 frames, plus a 16
 * kHz AAC track, once per class. Tests read that file with Mp4FileReader, copy it track by track
 * through Mpeg4FileOutput and check the copy with ffprobe, or cut it in half to check that it is
 * refused. The whole class is skipped when ffmpeg -version cannot run.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Reads and writes an MP4 with an MPEG-4 video and an AAC track, made by ffmpeg (skipped without it).
class Mp4FileTest
{
  @TempDir
  static File dir;
  static File source;

  private static String run(String... command) throws Exception
  {
    // Stderr is merged into stdout, and all output is read before waitFor so the child cannot
    // block on a full pipe; a nonzero exit fails with that output as the message.
    Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(0, p.waitFor(), out);
    return out;
  }

  @BeforeAll
  static void makeSource() throws Exception
  {
    boolean ffmpeg;
    try
    {
      ffmpeg = new ProcessBuilder("ffmpeg", "-version").start().waitFor() == 0;
    }
    catch (java.io.IOException e)
    {
      ffmpeg = false;
    }
    assumeTrue(ffmpeg, "ffmpeg not installed");
    source = new File(dir, "in.mp4");
    run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=1", "-f", "lavfi",
        "-i", "sine=sample_rate=16000:duration=1", "-vf", "setsar=0", "-c:v", "mpeg4", "-g", "5", "-c:a", "aac",
        "-write_btrt", "0", source.getPath());
  }

  @Test
  void readsTracksAndSamples() throws Exception
  {
    Mp4FileReader reader = new Mp4FileReader(source.getPath());
    assertEquals(2, reader.countTracks());
    assertEquals("vide", Mp4FileReader.intToFourCC(reader.getHandlerType(1)));
    assertEquals("soun", Mp4FileReader.intToFourCC(reader.getHandlerType(2)));
    assertEquals(16000, reader.getMediaTimescale(2));
    assertEquals(10, reader.getChunkCountOf(1));
    // Seconds per frame: media duration over timescale over 10 frames; for example, duration 10240
    // at timescale 10240 gives 0.1 s.
    double frame = reader.getMediaDuration(1) / (double) reader.getMediaTimescale(1) / 10;
    FileTrackReader video = reader.openTrack(1);
    byte[] file = Files.readAllBytes(source.toPath());
    List<Boolean> sync = new ArrayList<>();
    FileChunk sample;
    for (int i = 0; (sample = video.readNextSample()) != null; i++)
    {
      assertEquals(i * frame, sample.startTime, 1e-6);
      byte[] expected = new byte[sample.size];
      // Each sample's bytes must equal the file bytes at the offset the sample table gives for
      // index i.
      System.arraycopy(file, (int) reader.getTrackEntry(1).media.info.sampleTable.getSampleOffset(i), expected, 0, sample.size);
      assertArrayEquals(expected, sample.getData());
      sync.add(sample.isKeyFrame());
    }
    // With -g 5, key frames fall at samples 0 and 5 of the ten.
    assertEquals(List.of(true, false, false, false, false, true, false, false, false, false), sync);
    video.close();
    reader.close2();
  }

  @Test
  void writtenFileKeepsTracksAndDurations() throws Exception
  {
    Mp4FileReader reader = new Mp4FileReader(source.getPath());
    File target = new File(dir, "out.mp4");
    Mpeg4FileOutput output = new Mpeg4FileOutput(target.getPath(), reader.getMovieTimescale());
    FileTrackReader track;
    while ((track = reader.nextTrack()) != null)
    {
      // The timescale is set on the entry before addTrack, which receives that entry.
      track.sampleEntry.codecConfig.timeScale = track.getSampleRate();
      SampleWriter writer = output.addTrack(track.sampleEntry);
      FileChunk sample;
      while ((sample = track.readNextSample()) != null)
      {
        writer.writeSample(sample);
      }
      writer.finish(track.getMediaDuration());
      track.close();
    }
    output.close2();
    // ffprobe prints codec_name, duration_ts and nb_frames for each stream, one CSV line per
    // stream; video must keep 10 frames and audio the reader's chunk count for track 2.
    String expected = "mpeg4," + reader.getMediaDuration(1) + ",10\naac," + reader.getMediaDuration(2) + "," + reader.getChunkCountOf(2) + "\n";
    assertEquals(expected, run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,duration_ts,nb_frames", "-of", "csv=p=0", target.getPath()));
  }

  @Test
  void truncatedFileIsRefused() throws Exception
  {
    File cut = new File(dir, "cut.mp4");
    byte[] data = Files.readAllBytes(source.toPath());
    try (RandomAccessFile out = new RandomAccessFile(cut, "rw"))
    {
      // Only the first half of the bytes is written; the reader's constructor must throw
      // DataIOException for it.
      out.write(data, 0, data.length / 2);
    }
    assertThrows(DataIOException.class, () -> new Mp4FileReader(cut.getPath()));
  }
}
