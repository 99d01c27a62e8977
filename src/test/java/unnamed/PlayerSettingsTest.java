package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** M4Play's settings saved to M4Play.ini in the data directory and read back at the next start. */
class PlayerSettingsTest
{
  @BeforeAll
  static void dataDirectoryInTempHome() throws Exception
  {
    M4PlayHome.use();
  }

  @Test
  void viewPlayChoicesAndWindowSizeRoundTrip()
  {
    PlayerSettings saved = new PlayerSettings();
    saved.leftLevel = 30;
    saved.rightLevel = 40;
    saved.selectedDevice = 400;
    saved.windowWidth = 300;
    saved.debugMode = true;
    saved.enableVideo = true;
    saved.threadCount = 2;
    saved.selectedIndex = 1;
    saved.recentFiles[0] = "clip.mp4";
    saved.save();

    PlayerSettings read = PlayerSettings.load();
    assertEquals(30, read.leftLevel);
    assertEquals(40, read.rightLevel);
    assertEquals(400, read.selectedDevice);
    assertEquals(300, read.windowWidth);
    assertTrue(read.debugMode && read.enableVideo);
    assertEquals(2, read.threadCount);
    assertEquals("clip.mp4", read.recentFiles[0]);
  }

  @Test
  void damagedFileGivesDefaults() throws Exception
  {
    try (FileOutputStream out = new FileOutputStream(PlayerSettings.settingsPath))
    {
      out.write("not settings".getBytes());
    }
    PlayerSettings read = PlayerSettings.load();
    assertEquals(-1, read.selectedDevice);
    assertEquals("Default", read.profileName);
    assertEquals(2, read.videoRenderMode);
  }
}

/** Points the data directory (user.home/.ibmmpeg4) at a temporary home while M4Play's classes load. */
class M4PlayHome
{
  private static String temp;

  static synchronized void use() throws Exception
  {
    if (temp == null)
    {
      String home = System.getProperty("user.home");
      temp = Files.createTempDirectory("m4play").toFile().getPath();
      System.setProperty("user.home", temp);
      try
      {
        Class.forName("unnamed.PlayerSettings");
        Class.forName("unnamed.M4Play");
      }
      catch (ClassNotFoundException e)
      {
        // M4Play outside the build: the settings alone
      }
      finally
      {
        System.setProperty("user.home", home);
      }
    }
    // loaded earlier in this JVM: the settings file would be the user's own
    assumeTrue(PlayerSettings.settingsPath.startsWith(temp));
  }
}
