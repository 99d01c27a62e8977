/*
 * Tests NorleVan's main window and its saved options, each test pointing user.home at a temp
 * directory that restore resets afterwards. The Start test clicks Start on the event thread, polls
 * until Stop is disabled again, and checks the XMT-A output. The options test sets the packet
 * size, clears the cached OptionsModel and reads the value back from NorleVan.ini.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** NorleVan's window (under Xvfb): Start converts the chosen input into the chosen output; settings. */
class NorleVanMainFrameTest
{
  @TempDir
  Path dir;

  /**
   * Captured when the test instance is created, before any test changes user.home.
   */
  private final String home = System.getProperty("user.home");

  @AfterEach
  void restore()
  {
    System.setProperty("user.home", home);
    // Clearing the singleton makes the next getInstance load again instead of reusing state from
    // another home.
    OptionsModel.instance = null;
  }

  @Test
  void startConvertsXmtoToXmta() throws Exception
  {
    assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
    System.setProperty("user.home", dir.toString());
    Path in = dir.resolve("in.xml");
    Path out = dir.resolve("out.xml");
    Files.writeString(in, "<XMT-O xmlns='urn:mpeg:mpeg4:xmto:schema:2002'><body><par dur='5s'/></body></XMT-O>");
    ConverterOptions options = new ConverterOptions();
    options.inputFile = in.toString();
    options.xmtAFile = out.toString();
    NorleVanMainFrame frame = new NorleVanMainFrame(options);
    JButton start = NorleVanMainFrame.getStartButton(frame);
    JButton stop = NorleVanMainFrame.getStopButton(frame);

    SwingUtilities.invokeAndWait(start::doClick);
    // Polls for up to 300 × 100 ms, 30 seconds in all, until Stop is disabled, which marks the
    // conversion's end.
    for (int i = 0; i < 300 && stop.isEnabled(); i++) Thread.sleep(100);

    assertFalse(stop.isEnabled());
    assertTrue(start.isEnabled());
    assertTrue(Files.readString(out).contains("<XMT-A"));
    frame.dispose();
  }

  @Test
  void packetSizeIsSavedInNorleVanIniAndReadAtTheNextStart() throws Exception
  {
    System.setProperty("user.home", dir.toString());
    OptionsModel.instance = null;
    OptionsModel.getInstance().setHintPacketSize(1000);
    // The negative value leaves the stored 1000 in place, as both the file check and the reload
    // show.
    OptionsModel.getInstance().setHintPacketSize(-5);
    assertTrue(Files.readString(dir.resolve(".ibmmpeg4/NorleVan.ini")).contains("HintPacketSize=1000"));

    // With the singleton cleared, getInstance must read the value back from the ini file under the
    // temp home.
    OptionsModel.instance = null;
    assertEquals(1000, OptionsModel.getInstance().getHintPacketSize());
  }
}
