package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Stage m2h as the program runs it: Mp4ToHintedMp4Converter with "-isma -b 1000" on an ffmpeg-made MP4.
class HintedMp4Test
{
  @TempDir
  File dir;

  private final List<String> messages = new ArrayList<>();

  private boolean hint(File in, File out, String... args)
  {
    Mp4ToHintedMp4Converter stage = new Mp4ToHintedMp4Converter();
    stage.addListener(new gs()
    {
      public void onChange(ConversionEvent e) { messages.add(e.text); }
      public void onInsert(ConversionEvent e) { messages.add(e.text); }
      public void onStart(ConversionEvent e) { messages.add(e.text); }
      public void onStop(ConversionEvent e) { messages.add(e.text); }
      public void onOther(ConversionEvent e) { messages.add(e.text); }
    });
    ArchiveConverter options = new ArchiveConverter();
    options.parseArgs(args);
    stage.setOptions(options);
    stage.inputFile = new Mp4File();
    stage.inputFile.filePath = in.getPath();
    stage.outputFile = new Mp4File();
    stage.outputFile.filePath = out.getPath();
    return stage.convert();
  }

  @Test
  void ismaHintingAddsAHintTrackPerMediaTrackAndTheSdp() throws Exception
  {
    File in = new File(dir, "in.mp4");
    int rc;
    try
    {
      rc = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=1",
          "-f", "lavfi", "-i", "sine=sample_rate=16000:duration=1", "-vf", "setsar=0", "-c:v", "mpeg4", "-c:a", "aac",
          "-write_btrt", "0", "-skip_iods", "0", in.getPath()).inheritIO().start().waitFor();
    }
    catch (java.io.IOException e)
    {
      rc = -1;
    }
    assumeTrue(rc == 0, "ffmpeg not installed");
    File out = new File(dir, "out.mp4");
    assertTrue(hint(in, out, "x", "-isma", "-b", "1000"), messages.toString());
    Mp4FileReader reader = new Mp4FileReader(out.getPath());
    assertEquals(2, reader.countMediaTracks());
    assertEquals(2, reader.countHintTracks());
    String sdp = new String(java.nio.file.Files.readAllBytes(out.toPath()), "ISO-8859-1");
    assertTrue(sdp.contains("a=rtpmap:96 MP4V-ES/90000\r\n"));
    assertTrue(sdp.contains("a=rtpmap:97 mpeg4-generic/16000\r\n"));
    assertTrue(sdp.contains("a=isma-compliance:"));
    assertTrue(sdp.contains("a=mpeg4-iod: \"data:application/mpeg4-iod;base64,"));
    reader.close2();

    assertEquals(false, hint(in, new File(dir, "bad.mp4"), "x", "-isma", "-b", "-5"));
    assertTrue(messages.get(messages.size() - 1).endsWith("Maximum RTP packet size -5 must be larger than 0"), messages.toString());
  }
}
