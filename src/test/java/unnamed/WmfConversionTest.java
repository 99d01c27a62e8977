/*
 * Builds small Windows Metafiles in memory, converts them into an XMT-O document and checks sizes,
 * positions, colours and written images. wmf writes a placeable header and then each record as
 * 16-bit little-endian words behind its size; convert writes the bytes to a temporary file and
 * collects error messages. In pixel metrics one unit is 96/1000 = 0.096 px, and positions are
 * measured from the middle of the drawing with y growing upwards, which gives the expected numbers
 * below.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class WmfConversionTest
{
  @TempDir
  Path dir;

  /**
   * Filled by the listener in convert; only the truncated-file test reads it.
   */
  private final List<String> errors = new ArrayList<>();

  // 2x2 24-bit DIB, all pixels red: info header, then two rows of 8 bytes (BGR, padded)
  private static final int[] RED_DIB = {40, 0, 2, 0, 2, 0, 1, 24, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0,
    0, 0xff, 0xff00, 0, 0, 0xff, 0xff00, 0};

  /** A placeable WMF of 1000 x 1000 units at 1000 units per inch (96 x 96 pixels). */
  private static byte[] wmf(int[]... records)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Twenty words, each written low byte first.
    int[] header = {0xcdd7, 0x9ac6, 0, 0, 0, 1000, 1000, 1000, 0, 0, 0, 1, 9, 0x300, 0, 0, 4, 0, 0, 0};
    for (int w : header)
    {
      out.write(w);
      out.write(w >> 8);
    }
    for (int[] r : records)
    {
      // The size counts the record's words including the two-word size field: its low half goes in
      // words[0] and words[1] stays 0.
      int size = r.length + 2;
      int[] words = new int[size];
      words[0] = size;
      System.arraycopy(r, 0, words, 2, r.length);
      for (int w : words)
      {
        // write keeps only the low 8 bits of its int, so w and w >> 8 give the low and high bytes.
        out.write(w);
        out.write(w >> 8);
      }
    }
    return out.toByteArray();
  }

  private static int[] concat(int[] a, int[] b)
  {
    // Copies a into a longer array, then appends b.
    int[] r = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, r, a.length, b.length);
    return r;
  }

  private static byte[] drawing()
  {
    return wmf(
      new int[] {0x2fc, 0, 0xff, 0, 0},             // CreateBrushIndirect: solid red
      new int[] {0x12d, 0},                         // SelectObject
      new int[] {0x2fa, 0, 10, 0, 0, 0xff},         // CreatePenIndirect: solid blue, 10 wide
      new int[] {0x12d, 1},
      new int[] {0x41b, 200, 300, 100, 100},        // Rectangle (100,100)-(300,200)
      new int[] {0x418, 300, 600, 100, 400},        // Ellipse (400,100)-(600,300)
      new int[] {0x325, 3, 100, 400, 500, 450, 900, 400}, // Polyline
      new int[] {0x2fb, 50, 0, 0, 0, 700, 0, 0, 0, 0, 'A' | 'r' << 8, 'i' | 'a' << 8, 'l'}, // font
      new int[] {0x12d, 2},
      new int[] {0x521, 5, 'H' | 'e' << 8, 'l' | 'l' << 8, 'o', 800, 100}, // TextOut "Hello" at (100,800)
      concat(new int[] {0xb41, 0x20, 0xcc, 2, 2, 0, 0, 200, 200, 700, 700}, RED_DIB), // DibStretchBlt
      new int[] {0});
  }

  private Element convert(byte[] wmf, boolean meter, String scale) throws Exception
  {
    Path file = dir.resolve("drawing.wmf");
    Files.write(file, wmf);
    DeferredDocument doc = new DeferredDocument();
    doc.appendChild(doc.createElement("XMT-O"));
    IxlaNor ixlaNor = new IxlaNor();
    ixlaNor.addListener(new LogListener()
    {
      public void progress(LogEvent e) {}
      public void error(LogEvent e) { errors.add(e.message); }
      public void info(LogEvent e) {}
      public void warning(LogEvent e) {}
      public void fatal(LogEvent e) {}
    });
    boolean ok = ixlaNor.convert(file.toString(), doc, meter, scale, false, dir.toString(), "img/", 4);
    // A failed conversion returns null instead of the document.
    return ok ? doc.getFormat() : null;
  }

  private static Element first(Element root, String tag)
  {
    return (Element)root.getElementsByTagName(tag).item(0);
  }

  private static void assertNumbers(String attribute, double... expected)
  {
    // Splits on spaces and semicolons so that number lists compare against one flat array, within
    // 0.001.
    String[] parts = attribute.trim().split("[ ;]+");
    double[] actual = new double[parts.length];
    for (int i = 0; i < parts.length; i++)
      actual[i] = Double.parseDouble(parts[i]);
    assertArrayEquals(expected, actual, 1e-3, attribute);
  }

  private static String translation(Element shape)
  {
    return first(shape, "transformation").getAttribute("translation");
  }

  @Test
  void convertsShapesTextAndBitmapInPixelMetrics() throws Exception
  {
    Element root = convert(drawing(), false, "100%");
    assertEquals("pixel", first(root, "layout").getAttribute("metrics"));
    assertEquals("96", first(root, "topLayout").getAttribute("width"));

    Element rect = first(root, "rectangle");
    // 200 x 100 units at 0.096 px per unit.
    assertNumbers(rect.getAttribute("size"), 19.2, 9.6);
    // The centre (200,150) lies 300 left of and 350 above the middle (500,500), since y grows
    // upwards.
    assertNumbers(translation(rect), -28.8, 33.6);
    assertNumbers(first(rect, "material").getAttribute("color"), 1, 0, 0);
    assertNumbers(first(rect, "outline").getAttribute("color"), 0, 0, 1);

    Element circle = first(root, "circle");
    assertNumbers(circle.getAttribute("radius"), 9.6);
    // Centre (500,200): on the vertical middle line, 300 units up; the 100-unit radius is 9.6 px.
    assertNumbers(translation(circle), 0, 28.8);

    // Points (100,400), (500,450) and (900,400), mapped the same way.
    assertNumbers(first(root, "lines").getAttribute("coord"), -38.4, 9.6, 0, 4.8, 38.4, 9.6);

    Element text = first(root, "string");
    assertEquals("\"Hello\"", text.getAttribute("textLines"));
    // The text origin (100,800) lies 400 left of and 300 below the middle.
    assertNumbers(translation(text), -38.4, -28.8);
    assertEquals("BOLD", first(text, "fontStyle").getAttribute("style"));

    // The bitmap becomes a second rectangle textured with a JPEG written to the output folder and
    // referred to under the img/ prefix.
    Element image = (Element)root.getElementsByTagName("rectangle").item(1);
    // Its destination spans 700 to 900 on both axes, centre (800,800).
    assertNumbers(translation(image), 28.8, -28.8);
    assertEquals("img/drawing_wmf_1.jpg", first(image, "texture").getAttribute("src"));
    BufferedImage jpeg = ImageIO.read(dir.resolve("drawing_wmf_1.jpg").toFile());
    assertEquals(2, jpeg.getWidth());
    // Red stays high and blue low despite JPEG loss.
    assertTrue((jpeg.getRGB(1, 1) >> 16 & 0xff) > 200 && (jpeg.getRGB(1, 1) & 0xff) < 60);
  }

  @Test
  void mapsCoordinatesByMetricsScaleAndWindow() throws Exception
  {
    // meter metrics: the width spans -1..1, y grows upwards
    Element rect = first(convert(drawing(), true, "100%"), "rectangle");
    // Meter metrics put 2 m over 1000 units, 0.002 per unit: 200 x 100 units is 0.4 x 0.2, and the
    // centre offset (-300, 350) becomes (-0.6, 0.7).
    assertNumbers(rect.getAttribute("size"), 0.4, 0.2);
    assertNumbers(translation(rect), -0.6, 0.7);

    // a percentage scales every coordinate
    assertNumbers(translation(first(convert(drawing(), false, "50%"), "rectangle")), -14.4, 16.8);

    // the window origin and extent records replace the placeable bounds
    byte[] windowed = wmf(new int[] {0x20b, 100, 100}, new int[] {0x20c, 500, 500},
      new int[] {0x41b, 200, 300, 100, 100}, new int[] {0});
    // The window runs from 100 to 600: 96 px over 500 units is 0.192 per unit, giving 38.4 x 19.2,
    // and the centre (200,150) lies 150 left of and 200 above the window middle (350,350).
    rect = first(convert(windowed, false, "100%"), "rectangle");
    assertNumbers(rect.getAttribute("size"), 38.4, 19.2);
    assertNumbers(translation(rect), -28.8, 38.4);

    // in a window twice as wide as high, an ellipse 200 x 100 units is a circle whose radius follows the vertical scale
    byte[] wide = wmf(new int[] {0x20c, 500, 1000}, new int[] {0x418, 200, 500, 100, 300}, new int[] {0});
    assertNumbers(first(convert(wide, false, "100%"), "circle").getAttribute("radius"), 9.6);
  }

  @Test
  void restoresTheSavedPositionAndInvertsNotSrcCopyBitmapsWithoutSavingThem() throws Exception
  {
    // MoveTo, SaveDC, MoveTo, RestoreDC(-1), LineTo: the line starts at the saved position
    Element root = convert(wmf(new int[] {0x214, 100, 100}, new int[] {0x1e}, new int[] {0x214, 900, 900},
      new int[] {0x127, -1}, new int[] {0x213, 500, 500}, new int[] {0}), false, "100%");
    // The line runs from the restored (100,100), mapped to (-38.4, 38.4), to (500,500), the
    // middle.
    assertNumbers(first(root, "lines").getAttribute("coord"), -38.4, 38.4, 0, 0);

    // DibStretchBlt with NOTSRCCOPY: the red bitmap becomes cyan, also when no bmp file is written
    convert(wmf(concat(new int[] {0xb41, 0x8, 0x33, 2, 2, 0, 0, 200, 200, 700, 700}, RED_DIB), new int[] {0}),
      false, "100%");
    int rgb = ImageIO.read(dir.resolve("drawing_wmf_1.jpg").toFile()).getRGB(1, 1);
    // The inverted red has low red and high blue.
    assertTrue((rgb >> 16 & 0xff) < 60 && (rgb & 0xff) > 200, Integer.toHexString(rgb));
  }

  @Test
  void chainToMp4KeepsDashedLinesAndTheImageFolderQuietly() throws Exception
  {
    byte[] dashed = drawing();
    // 40 header bytes, 14 for the 7-word brush record, 8 for the 4-word SelectObject, then 4 size
    // and 2 function bytes put the style word at 68.
    dashed[68] = 1; // the style of CreatePenIndirect, after the header and two records: PS_DASH
    Path wmf = dir.resolve("d.wmf");
    Files.write(wmf, dashed);
    Path img = Files.createDirectory(dir.resolve("img"));
    String mp4 = dir.resolve("d.mp4").toString();
    List<ConversionEvent> events = new ArrayList<>();
    PrintStream err = System.err;
    ByteArrayOutputStream noise = new ByteArrayOutputStream();
    // Stderr is swapped for a buffer so the run must print nothing, and it is restored in finally
    // even if the assertion throws.
    System.setErr(new PrintStream(noise, true));
    try {
      assertTrue(StageRun.convert(events::add, new String[] {wmf.toString(), "-m", mp4, "-c", img.toString()},
        new IxlaNorArgs(), new XmtaOptions(), new PlainOptions()), events.toString());
    }
    finally {
      System.setErr(err);
    }
    assertEquals("", noise.toString());
    // No event may be reported at level 3.
    assertTrue(events.stream().noneMatch(e -> e.level == 3), events.toString());

    Mp4FileReader reader = new Mp4FileReader(mp4);
    // Track 3's first sample must equal, byte for byte, the JPEG left in the image folder.
    byte[] image = reader.openTrack(3).readNextSample().getData();
    reader.close2();
    assertArrayEquals(Files.readAllBytes(img.resolve("d_wmf_1.jpg")), image);
    Path back = dir.resolve("back.xml");
    // Converting the MP4 back to XMT-A keeps the dash as lineStyle 1.
    assertTrue(StageRun.convert(events::add, new String[] {mp4, "-a", back.toString(), "-novalidatexmta"}, new BinaryConverter()));
    assertTrue(Files.readString(back).contains("lineStyle=\"1\""));
  }

  @Test
  void truncatedFileReportsTheReadError() throws Exception
  {
    byte[] whole = drawing();
    // Cutting 40 bytes off the end makes reading fail: convert returns null and the first error
    // names an EOFException.
    assertEquals(null, convert(Arrays.copyOf(whole, whole.length - 40), false, "100%"));
    assertFalse(errors.isEmpty());
    assertTrue(errors.get(0).contains("EOFException"), errors.get(0));
  }
}
