/*
 * Runs BatchRunner.run on argument arrays with System.out redirected into a buffer for the length
 * of each call, so every test can check both the exit code and the printed text. The previous
 * stream is restored in finally, and the captured text is kept in out for assertions and their
 * failure messages. Each test is skipped when no display is available.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** NorleVan's command line, run as its main runs it but without leaving the JVM. */
class BatchRunnerTest
{
  @TempDir
  Path dir;

  private String out;

  private int run(String... args)
  {
    // the converter reads the screen when it starts (SystemRequirementChecker), even on the command line
    assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
    PrintStream old = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // Autoflush makes every println reach the buffer before it is read in finally.
    System.setOut(new PrintStream(buffer, true));
    try {
      return new BatchRunner().run(args, false);
    }
    finally {
      System.setOut(old);
      out = buffer.toString();
    }
  }

  @Test
  void convertsXmtoToXmtaAndLogsToTheFile() throws Exception
  {
    Path in = dir.resolve("in.xml");
    Path xmta = dir.resolve("out.xml");
    Path log = dir.resolve("log.txt");
    Files.writeString(in, "<XMT-O xmlns='urn:mpeg:mpeg4:xmto:schema:2002'><body><par dur='5s'/></body></XMT-O>");

    // -l writes the same stage messages to a log file, which the next assertion looks up.
    assertEquals(0, run(in.toString(), "-a", xmta.toString(), "-novalidatexmto", "-novalidatexmta",
      "-l", log.toString()));
    assertTrue(Files.readString(xmta).contains("<XMT-A"));
    assertTrue(Files.readString(log).contains("Generated XMT-A file - " + xmta));
  }

  // the -systemBitrate setting decides each element's systemBitrate test, the first one's too
  @Test
  void systemBitrateOptionKeepsTheElementsItCanCarry() throws Exception
  {
    Path in = dir.resolve("in.xml");
    Path xmta = dir.resolve("out.xml");
    Files.writeString(in, "<XMT-O xmlns='urn:mpeg:mpeg4:xmto:schema:2002'><body><par dur='5s'><rectangle size='40 20' systemBitrate='14400'/>"
      + "<circle radius='10' systemBitrate='56000'/></par></body></XMT-O>");

    // With a limit of 28800, the rectangle's 14400 is within the limit and kept, while the
    // circle's 56000 is above it and left out.
    assertEquals(0, run(in.toString(), "-a", xmta.toString(), "-novalidatexmto", "-novalidatexmta", "-systemBitrate=28800"));
    String scene = Files.readString(xmta);
    assertTrue(scene.contains("<Rectangle") && !scene.contains("<Circle"), scene);
  }

  @Test
  void xmtoAloneBecomesAnMp4BesideIt() throws Exception
  {
    Path in = dir.resolve("scene.xml");
    Files.writeString(in, "<XMT-O xmlns='urn:mpeg:mpeg4:xmto:schema:2002'><body><par dur='5s'><rectangle size='40 20'/></par></body></XMT-O>");

    // Given no output switch, the run writes an MP4 named after the input's base name in the same
    // directory, here scene.mp4.
    assertEquals(0, run(in.toString()), out);
    Mp4FileReader reader = new Mp4FileReader(dir.resolve("scene.mp4").toString());
    // getHandlerType(2) is read back as a four-character code and must be sdsm, the scene
    // description handler.
    assertEquals("sdsm", Mp4FileReader.intToFourCC(reader.getHandlerType(2)));
  }

  @Test
  void usageAndBadInputs()
  {
    // -? prints the short usage and -?? a longer one; both exit with 0.
    assertEquals(0, run("-?"));
    assertTrue(out.contains("-a <XMT-A.xml>"), out);
    assertEquals(0, run("-??"));
    assertTrue(out.contains("-xmtaMediaPrefix"), out);
    Path missing = dir.resolve("missing.xml");
    // A missing input file makes the run return 2 and print a message that quotes the path.
    assertEquals(2, run(missing.toString(), "-m", dir.resolve("out.mp4").toString()));
    assertTrue(out.contains("Input file \"" + missing + "\" does not exist."), out);
  }
}
