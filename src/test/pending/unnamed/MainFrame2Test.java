package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** NorleVan's window (under Xvfb): Start converts the chosen input into the chosen output. */
class MainFrame2Test
{
  @TempDir
  Path dir;

  @Test
  void startConvertsXmtoToXmta() throws Exception
  {
    System.setProperty("user.home", dir.toString());
    Path in = dir.resolve("in.xml");
    Path out = dir.resolve("out.xml");
    Files.writeString(in, "<XMT-O xmlns='urn:mpeg:mpeg4:xmto:schema:2002'><body><par dur='5s'/></body></XMT-O>");
    ConverterOptions options = new ConverterOptions();
    options.inputFile = in.toString();
    options.xmtAFile = out.toString();
    MainFrame2 frame = new MainFrame2(options);
    JButton start = MainFrame2.getStartButton(frame);

    SwingUtilities.invokeAndWait(start::doClick);
    for (int i = 0; i < 300 && !start.isEnabled(); i++) Thread.sleep(100);

    assertTrue(start.isEnabled());
    assertFalse(MainFrame2.getStopButton(frame).isEnabled());
    assertTrue(Files.readString(out).contains("<XMT-A"));
    frame.dispose();
  }
}
