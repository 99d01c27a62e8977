/*
 * Converts an XMT-A scene to MP4 with PlainOptions (-m), then converts that MP4 back to XMT-A with
 * BinaryConverter (-a), and checks the dumped text and the media files extracted beside it. Two
 * further tests hand BinaryConverter files built directly. One is a box-by-box MP4 whose raw AAC
 * must come out as ADTS frames. The other is a text file that must fail with a level-3 event.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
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
    return StageRun.convert(events::add, args, stageOptions);
  }

  @Test
  void mp4FromA2mDumpsBackToTheSceneWithItsImageBesideIt() throws Exception
  {
    // After the round trip, DEF names become numbered names (T to N1, P to N3, C to N4, R0 to R1),
    // times and floats print with a decimal, and each Insert gains position END.
    String commands = "<par begin=\"2\"><Insert atNode=\"T\"><PositionInterpolator2D USE=\"P\"/></Insert>"
        + "<Replace atNode=\"P\" atField=\"keyValue\" position=\"1\" value=\"7 8\"/><Delete atRoute=\"R0\"/>"
        + "<Insert atNode=\"T\"><Conditional><buffer><Delete atNode=\"C\"/></buffer></Conditional></Insert></par>";
    String xmt = dumpConverted(String.format(XmtaToMp4Test.SCENE, "100 50", "PositionInterpolator2D DEF=\"P\" key=\"0 1\" keyValue=\"0 0 5 5\"")
        .replace("</Body>", commands + "</Body>"));
    assertTrue(xmt.contains("<BIFSConfig nodeIDbits=\"5\" routeIDbits=\"3\">"), xmt);
    assertTrue(xmt.contains("<Transform2D DEF=\"N1\" translation=\"10.0 20.0\">"), xmt);
    assertTrue(xmt.contains("<Rectangle size=\"100.0 50.0\"/>"), xmt);
    assertTrue(xmt.contains("<ImageTexture url=\"&quot;od:10&quot;\"/>"), xmt);
    assertTrue(xmt.contains("<PositionInterpolator2D DEF=\"N3\" key=\"0.0 1.0\" keyValue=\"0.0 0.0 5.0 5.0\"/>"), xmt);
    assertTrue(xmt.contains("<ROUTE DEF=\"R1\" fromField=\"fraction_changed\" fromNode=\"N4\" toField=\"rotationAngle\" toNode=\"N1\"/>"), xmt);
    // Removing whitespace before each tag makes the comparison independent of indentation and line
    // breaks.
    assertTrue(xmt.replaceAll("\\s+<", "<").contains("<par begin=\"2.0\"><Insert atNode=\"N1\" position=\"END\"><PositionInterpolator2D USE=\"N3\"/></Insert>"
        + "<Replace atField=\"keyValue\" atNode=\"N3\" position=\"1\" value=\"7.0 8.0\"/><Delete atRoute=\"R1\"/>"
        + "<Insert atNode=\"N1\" position=\"END\"><Conditional><buffer><Delete atNode=\"N4\"/></buffer></Conditional></Insert></par>"), xmt);
    assertTrue(xmt.contains("<ObjectDescriptor binaryID=\"10\" objectDescriptorID=\"od10\">"), xmt);
    assertTrue(xmt.contains("<StreamSource url=\"back_0.jpg\"/>"), xmt);
    // The extracted image is named after the output file base plus a stream index, and must be
    // byte-identical to pic.jpg.
    assertArrayEquals(Files.readAllBytes(dir.resolve("pic.jpg")), Files.readAllBytes(dir.resolve("back_0.jpg")));
  }

  @Test
  void timeValuesDumpAsTheSceneGaveThem() throws Exception
  {
    String xmt = dumpConverted(String.format(XmtaToMp4Test.SCENE, "100 50", "TimeSensor cycleInterval=\"0.7\" startTime=\"2.3\""));
    // The time fields must print exactly as the scene wrote them, 0.7 and 2.3.
    assertTrue(xmt.contains("cycleInterval=\"0.7\"") && xmt.contains("startTime=\"2.3\""), xmt);
  }

  /** converts the XMT-A scene (its OD names pic.jpg) to scene.mp4 and that back to back.xml, whose text it returns */
  private String dumpConverted(String scene) throws Exception
  {
    Path in = dir.resolve("scene.xml");
    Files.writeString(in, scene);
    // An 8x8 black JPEG written as pic.jpg, the file the scene's OD names, gives the a2m stage its
    // image.
    ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", dir.resolve("pic.jpg").toFile());
    String mp4 = dir.resolve("scene.mp4").toString();
    assertTrue(convert(new String[] {in.toString(), "-m", mp4, "-novalidatexmta"}, new PlainOptions()), events.toString());
    Path out = dir.resolve("back.xml");
    assertTrue(convert(new String[] {mp4, "-a", out.toString(), "-novalidatexmta"}, new BinaryConverter()), events.toString());
    return Files.readString(out);
  }

  /** a box of ints (4 bytes each) and byte arrays */
  private static byte[] box(String type, Object... parts) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // Size placeholder that is patched into bytes 2 and 3 once the box is built; bytes 0 and 1
    // stay zero, so only boxes under 65536 bytes come out right. For example, a type plus one int
    // is 12 bytes, so b[3] is 12.
    out.writeInt(0);
    out.writeBytes(type);
    for (Object part : parts)
    {
      if (part instanceof byte[])
      {
        out.write((byte[]) part);
      }
      else
      {
        // Any part that is not a byte[] must be an Integer and is written as 4 big-endian bytes;
        // other types throw ClassCastException.
        out.writeInt((Integer) part);
      }
    }
    byte[] b = bytes.toByteArray();
    b[2] = (byte) (b.length >> 8);
    b[3] = (byte) b.length;
    return b;
  }

  @Test
  void rawAacInSeparateChunksIsExtractedAsAdtsFrames() throws Exception
  {
    byte[] es = {3, 25, 0, 1, 0, 4, 17, 0x40, 0x15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 2, 0x12, 0x08, 6, 1, 2};
    // 44100 << 16 stores the sample rate in the entry's 16.16 fixed-point field.
    byte[] mp4a = box("mp4a", 0, 1, 0, 0, 0x10010, 0, 44100 << 16, box("esds", 0, es));
    // stsz sample size 0 means per-sample sizes follow (2 samples, of 4 and 5 bytes), stsc puts
    // one sample in each chunk, and stco gives chunk offsets 28 and 35. The 20-byte ftyp plus the
    // 8-byte mdat header puts a at 28; a's 4 bytes plus 3 filler bytes put b at 35.
    byte[] stbl = box("stbl", box("stsd", 0, 1, mp4a), box("stts", 0, 1, 2, 1024), box("stsc", 0, 1, 1, 1, 1),
        box("stsz", 0, 0, 2, 4, 5), box("stco", 0, 2, 28, 35));
    // The mdhd duration of 2048 matches stts: 2 samples of 1024 each.
    byte[] trak = box("trak", box("tkhd", 0, 0, 0, 1, 0, 0), box("mdia", box("mdhd", 0, 0, 0, 44100, 2048, 0),
        box("hdlr", 0, 0, 0x736f756e, 0, 0, 0, 0), box("minf", box("smhd", 0, 0), stbl)));
    byte[] a = {1, 2, 3, 4};
    byte[] b = {5, 6, 7, 8, 10};
    Path in = dir.resolve("sound.mp4");
    // The three 9 bytes between the chunks belong to no sample, so extraction must follow the stco
    // offsets instead of reading mdat straight through.
    Files.write(in, concat(box("ftyp", 0x69736f6d, 0, 0x69736f6d), box("mdat", a, new byte[] {9, 9, 9}, b),
        box("moov", box("mvhd", 0, 0, 0, 1000, 0), trak)));
    assertTrue(convert(new String[] {in.toString(), "-a", dir.resolve("sound.xml").toString(), "-novalidatexmta"},
        new BinaryConverter()), events.toString());
    byte[] aac = Files.readAllBytes(dir.resolve("sound_0.aac"));
    // Each of the two raw frames gets a 7-byte ADTS header: 7 + 4 + 7 + 5 = 23 bytes.
    assertEquals(7 + 4 + 7 + 5, aac.length);
    // 0xFFF1 is the ADTS sync word followed by the bits for MPEG-4 without CRC.
    assertEquals(0xFFF1, ((aac[0] & 0xFF) << 8) | (aac[1] & 0xFF));
    assertArrayEquals(a, Arrays.copyOfRange(aac, 7, 11));
    // a sits at bytes 7 to 10 after the first header, and b at 18 to 22 after the second.
    assertArrayEquals(b, Arrays.copyOfRange(aac, 18, 23));
    // the file has no iods: its IOD still names the extracted stream
    String xmt = Files.readString(dir.resolve("sound.xml"));
    assertTrue(xmt.contains("<StreamSource url=\"sound_0.aac\"/>") && xmt.contains("<InitialObjectDescriptor"), xmt);
  }

  private static byte[] concat(byte[]... parts) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (byte[] part : parts)
    {
      out.write(part);
    }
    return out.toByteArray();
  }

  @Test
  void fileThatIsNotMp4GetsTheStageError() throws Exception
  {
    Path in = dir.resolve("notes.mp4");
    Files.writeString(in, "this is not an mp4 file");
    assertFalse(convert(new String[] {in.toString(), "-a", dir.resolve("x.xml").toString(), "-novalidatexmta"}, new BinaryConverter()));
    // The failure must be reported as a level-3 event whose text says the file is not MP4.
    assertTrue(events.stream().anyMatch(e -> e.level == 3 && e.text.contains("not an MP4 file")), events.toString());
  }
}
