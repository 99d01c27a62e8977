/*
 * Converts a small XML scene with an image into an MP4, then opens and drives it in the player
 * engine, checking playback position, state numbers and the scene dumped as XMT-A text. Each test
 * is skipped on a headless machine, and most reset their player in a finally block so no playback
 * outlives the test. The track test also needs an external ffmpeg and is skipped without it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The player engine as M4Play drives it: an MP4 written by stage a2m is opened, played, paused, stopped, replayed. */
class StreamPlayerTest
{
  @TempDir
  Path dir;

  /**
   * Fills the shared scene template with size 100 50 and a WorldInfo node, and writes the 8x8
   * picture the scene refers to, before converting with XMT-A validation switched off.
   */
  private Path sceneMp4() throws Exception
  {
    Path in = dir.resolve("scene.xml");
    Files.writeString(in, String.format(XmtaToMp4Test.SCENE, "100 50", "WorldInfo"));
    ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", dir.resolve("pic.jpg").toFile());
    Path out = dir.resolve("scene.mp4");
    assertTrue(StageRun.convert(e -> { }, new String[] { in.toString(), "-m", out.toString(), "-novalidatexmta" }, new PlainOptions()));
    return out;
  }

  /**
   * Polls every 50 ms for at most 100 rounds, five seconds, and returns whatever position was
   * reached, so the caller makes the comparison.
   */
  private static long waitForPosition(PlayerControl player, long at) throws InterruptedException
  {
    for (int i = 0; i < 100 && player.getPosition() < at; i++)
    {
      Thread.sleep(50);
    }
    return player.getPosition();
  }

  /**
   * Captures the current frame's XMT-A text through an autoflushing print stream.
   */
  private static String xmta(PlayerControl player)
  {
    ByteArrayOutputStream text = new ByteArrayOutputStream();
    ((PlayerInfo) player).getCurrentFrame().writeXmt(new PrintStream(text, true));
    return text.toString();
  }

  @Test
  void playsPausesStopsAndReplaysAConvertedScene() throws Exception
  {
    assumeFalse(GraphicsEnvironment.isHeadless());
    Path mp4 = sceneMp4();
    PlayerControl player = MediaFactory.createDefault();
    try
    {
      player.open(mp4.toString());
      player.play();
      // State 2 follows play, state 1 follows stop, and 0 follows a failed open.
      assertEquals(2, player.getState());
      assertTrue(waitForPosition(player, 400) >= 400);
      String scene = "";
      // The dump may lack the rectangle until the scene has been drawn, hence the polling.
      for (int i = 0; i < 100 && !scene.contains("<Rectangle"); i++)
      {
        Thread.sleep(50);
        scene = xmta(player);
      }
      assertTrue(scene.contains("<Transform2D DEF=") && scene.contains("<ImageTexture") && scene.contains("size=\"100.0 50.0\""), scene);

      player.pause();
      // While paused the position must not move over 200 ms; after resume it must advance by at
      // least 100.
      long held = player.getPosition();
      Thread.sleep(200);
      assertEquals(held, player.getPosition());
      player.resume();
      assertTrue(waitForPosition(player, held + 100) >= held + 100);

      player.stop();
      assertEquals(1, player.getState());
      player.play();
      // A replay after stop starts again from the beginning, below the paused position.
      assertTrue(player.getPosition() < held);
    }
    finally
    {
      player.reset();
    }
  }

  /** Plays the file until its scene is drawn; the scene as Tools > Dump scene > As XMT-A writes it. */
  private static String drawnScene(Path mp4) throws Exception
  {
    PlayerControl player = MediaFactory.createDefault();
    String scene = "";
    try
    {
      player.open(mp4.toString());
      player.play();
      for (int i = 0; i < 100 && !scene.contains("<Rectangle"); i++)
      {
        Thread.sleep(50);
        scene = xmta(player);
      }
    }
    finally
    {
      player.reset();
    }
    // less the angle that the TimeSensor turns
    return scene.replaceAll("rotationAngle=\"[^\"]*\"", "");
  }

  // the XMT-A dump is XML that NorleVan converts back to an MP4 (its OD stream empty) of the same scene
  @Test
  void xmtaDumpConvertsBackToTheSameScene() throws Exception
  {
    assumeFalse(GraphicsEnvironment.isHeadless());
    String scene = drawnScene(sceneMp4());
    // The image URL in the dump refers to object descriptor 10.
    assertTrue(scene.contains("url=\"&quot;od://10&quot; \""), scene);
    Path dump = dir.resolve("dump.xml");
    Files.writeString(dump, scene);
    // Parsing proves the dump is well-formed XML before it is converted.
    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dump.toFile());
    Path back = dir.resolve("back.mp4");
    assertTrue(StageRun.convert(e -> { }, new String[] { dump.toString(), "-m", back.toString() }, new PlainOptions()));
    String body = drawnScene(back);
    assertTrue(scene.contains("pixelMetric=\"true \""), scene);
    // The round trip must give the same scene text; drawnScene removed the rotation angles because
    // they change with time.
    assertEquals(scene, body);
  }

  @Test
  void damagedSceneConfigFailsTheOpen() throws Exception
  {
    assumeFalse(GraphicsEnvironment.isHeadless());
    byte[] data = Files.readAllBytes(sceneMp4());
    // the BIFS decoder config (tag 5, 6 bytes: id bits, flags, pixel size) gets a length past its descriptor
    int esds = new String(data, "ISO-8859-1").indexOf("esds");
    for (int i = esds; i + 1 < data.length; i++)
    {
      // Only the first matching pair is altered; if none is found the file is written back
      // unchanged.
      if (data[i] == 5 && data[i + 1] == 6)
      {
        data[i + 1] = 0x7f;
        break;
      }
    }
    Path damaged = dir.resolve("damaged.mp4");
    Files.write(damaged, data);
    PlayerControl player = MediaFactory.createDefault();
    // The open fails, and the state stays 0.
    assertThrows(IOException.class, () -> player.open(damaged.toString()));
    assertEquals(0, player.getState());
  }

  @Test
  void fileWhoseIodNamesNoStreamPlaysItsOwnTracks() throws Exception
  {
    assumeFalse(GraphicsEnvironment.isHeadless());
    Path mp4 = dir.resolve("av.mp4");
    try
    {
      // A three-second 176x144 test clip with -skip_iods 0 so the file keeps an initial object
      // descriptor; a non-zero exit skips the test, as does a missing ffmpeg below.
      assumeTrue(new ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=d=3:s=176x144:r=10",
          "-c:v", "mpeg4", "-vf", "setsar=0", "-write_btrt", "0", "-skip_iods", "0", mp4.toString()).start().waitFor() == 0);
    }
    catch (IOException e)
    {
      assumeTrue(false, "no ffmpeg");
    }
    PlayerControl player = MediaFactory.createDefault();
    try
    {
      player.open(mp4.toString());
      player.play();
      assertTrue(waitForPosition(player, 400) >= 400);
      // A VideoSurface among the metadata values shows the file's own video track was set up.
      assertTrue(((PlayerInfo) player).getMetadata().values().stream().anyMatch(v -> v instanceof VideoSurface));
    }
    finally
    {
      player.reset();
    }
  }

  // in loop mode each replay hands playback to one new worker; the one it replaces ends
  @Test
  void loopModeReplaysOnOneWorker() throws Exception
  {
    assumeFalse(GraphicsEnvironment.isHeadless());
    PlayerControl player = MediaFactory.createDefault();
    try
    {
      player.setMode(2);
      player.open(sceneMp4().toString());
      player.play();
      long last = 0;
      // A wrap is counted whenever the position falls below the previous sample; after two wraps,
      // 200 ms more lets a replaced worker end.
      for (int i = 0, wraps = 0; i < 100 && wraps < 2; i++)
      {
        Thread.sleep(50);
        long at = player.getPosition();
        wraps += at < last ? 1 : 0;
        last = at;
      }
      Thread.sleep(200);
      // Counts live threads whose stack contains StreamPlayer.run; exactly one may remain.
      assertEquals(1, Thread.getAllStackTraces().values().stream().filter(stack -> java.util.Arrays.stream(stack)
          .anyMatch(f -> f.getClassName().equals("unnamed.StreamPlayer") && f.getMethodName().equals("run"))).count());
    }
    finally
    {
      player.reset();
    }
  }
}
