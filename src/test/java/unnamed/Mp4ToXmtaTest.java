package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Stage m2a as NorleVan runs it: an MP4 (made by stage a2m) in, XMT-A and the media beside it out. */
class Mp4ToXmtaTest
{
  @TempDir
  Path dir;

  private final List<ConversionEvent> events = new ArrayList<>();

  private boolean convert(String[] args, BaseOptions stageOptions)
  {
    BatchProcessor processor = new BatchProcessor();
    processor.addListener(new gs()
    {
      public void onChange(ConversionEvent e) { events.add(e); }
      public void onInsert(ConversionEvent e) { events.add(e); }
      public void onStart(ConversionEvent e) { events.add(e); }
      public void onStop(ConversionEvent e) { events.add(e); }
      public void onOther(ConversionEvent e) { events.add(e); }
    });
    ConverterOptions options = new ConverterOptions();
    options.parseArgs(args);
    processor.setArguments(options);
    processor.setArguments(stageOptions);
    return processor.convert();
  }

  @Test
  void mp4FromA2mDumpsBackToTheSceneWithItsImageBesideIt() throws Exception
  {
    Path in = dir.resolve("scene.xml");
    Files.writeString(in, String.format(XmtaToMp4Test.SCENE, "100 50", "WorldInfo"));
    ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", dir.resolve("pic.jpg").toFile());
    String mp4 = dir.resolve("scene.mp4").toString();
    assertTrue(convert(new String[] {in.toString(), "-m", mp4, "-novalidatexmta"}, new PlainOptions()), events.toString());

    Path out = dir.resolve("back.xml");
    assertTrue(convert(new String[] {mp4, "-a", out.toString(), "-novalidatexmta"}, new BinaryConverter()), events.toString());
    String xmt = Files.readString(out);
    assertTrue(xmt.contains("<BIFSConfig nodeIDbits=\"5\" routeIDbits=\"3\">"), xmt);
    assertTrue(xmt.contains("<Transform2D DEF=\"N1\" translation=\"10.0 20.0\">"), xmt);
    assertTrue(xmt.contains("<Rectangle size=\"100.0 50.0\"/>"), xmt);
    assertTrue(xmt.contains("<ImageTexture url=\"&quot;od:10&quot;\"/>"), xmt);
    assertTrue(xmt.contains("<ROUTE fromField=\"fraction_changed\" fromNode=\"N3\" toField=\"rotationAngle\" toNode=\"N1\"/>"), xmt);
    assertTrue(xmt.contains("<ObjectDescriptor binaryID=\"10\" objectDescriptorID=\"od10\">"), xmt);
    assertTrue(xmt.contains("<StreamSource url=\"back_0.jpg\"/>"), xmt);
    assertArrayEquals(Files.readAllBytes(dir.resolve("pic.jpg")), Files.readAllBytes(dir.resolve("back_0.jpg")));
  }

  @Test
  void fileThatIsNotMp4GetsTheStageError() throws Exception
  {
    Path in = dir.resolve("notes.mp4");
    Files.writeString(in, "this is not an mp4 file");
    assertFalse(convert(new String[] {in.toString(), "-a", dir.resolve("x.xml").toString(), "-novalidatexmta"}, new BinaryConverter()));
    assertTrue(events.stream().anyMatch(e -> e.level == 3 && e.text.contains("not an MP4 file")), events.toString());
  }
}
