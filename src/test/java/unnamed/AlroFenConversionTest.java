/*
 * Each test writes an XMT-O document as a string, converts it into an empty XMT-A tree and then
 * checks the result by tag name and attribute. The helpers read begin times from the pars that
 * hold Insert and Delete commands and follow DEF and USE names. Listener messages from every
 * conversion go into one list, which tests check for emptiness or for exact content. Media inputs
 * are made in a temporary folder, with ffmpeg, which skips a test when ffmpeg is absent, or with
 * ImageIO.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** XMT-O to XMT-A through the converter that the o2a stage loads by name. */
class AlroFenConversionTest
{
  /**
   * JUnit Jupiter makes a new instance for each test method by default, so this list holds only
   * the messages of that test's conversions.
   */
  private final Vector messages = new Vector();

  /**
   * The converter fills the target in place: a parsed document holding only an XMT-A root,
   * returned after conversion.
   */
  private DomDocument convert(String xmto) throws Exception
  {
    XmlParser in = new XmlParser();
    in.parse(new InputSource(new StringReader(xmto)));
    XmlParser out = new XmlParser();
    out.parse(new InputSource(new StringReader("<XMT-A></XMT-A>")));
    // The named class must have a public no-argument constructor and implement AlroFenBridge, or
    // the test fails here.
    AlroFenBridge converter = (AlroFenBridge) Class.forName("unnamed.AlroFenConverter").newInstance();
    // All five callbacks record just the message, so a test cannot tell warnings from failures,
    // only count and read them.
    converter.addListener(new AlroFenListener()
    {
      public void warningMessage(ErrorEvent e) { messages.add(e.message); }
      public void infoMessage(ErrorEvent e) { messages.add(e.message); }
      public void elementPassFailure(ErrorEvent e) { messages.add(e.message); }
      public void preflightFailure(ErrorEvent e) { messages.add(e.message); }
      public void otherMessage(ErrorEvent e) { messages.add(e.message); }
    });
    converter.convert(in.document, out.document);
    return out.document;
  }

  @Test
  void shapesInAParBecomeSceneNodes() throws Exception
  {
    DomDocument xmta = convert("<XMT-O><head><layout metrics='pixel' type='xmt/xmt-basic-layout'><topLayout width='320' height='240'>"
        + "<region id='r1' size='200 100'/></topLayout></layout></head>"
        + "<body><par dur='5s'><rectangle region='r1' size='40 20'/><circle region='r1' radius='10'/></par></body></XMT-O>");
    // Exactly one of each is expected, so duplicate nodes from the par would also fail the test.
    assertEquals(1, xmta.getElementsByTagName("Header").getLength());
    assertEquals(1, xmta.getElementsByTagName("Rectangle").getLength());
    assertEquals(1, xmta.getElementsByTagName("Circle").getLength());
    assertTrue(messages.isEmpty(), messages.toString());
  }

  // begin times of the pars that insert the group of the element with this id
  private static String insertTimes(DomDocument xmta, String id)
  {
    // Collects, in document order and separated by spaces, the begin of each Insert's parent when
    // the Insert's first child has a DEF ending in _id; no match gives an empty string.
    StringBuffer times = new StringBuffer();
    BoxList inserts = xmta.getElementsByTagName("Insert");
    for (int i = 0; i < inserts.getLength(); i++)
    {
      SceneNode insert = (SceneNode) inserts.item(i);
      DomNode group = insert.getFirstChild();
      // A suffix match, so a DEF such as p_x_a also counts for id a.
      if (group instanceof SceneNode && ((SceneNode) group).getAttribute("DEF").endsWith("_" + id))
        times.append(((SceneNode) insert.getParentNode()).getAttribute("begin")).append(' ');
    }
    return times.toString().trim();
  }

  @Test
  void repeatedSeqWithOffsetGivesTheInsertTimes() throws Exception
  {
    DomDocument xmta = convert("<XMT-O><head><layout metrics='pixel' type='xmt/xmt-basic-layout'>"
        + "<topLayout width='320' height='240'><region id='r1' size='200 100'/></topLayout></layout></head>"
        + "<body><par><rectangle id='v' region='r1' size='40 20' dur='5s'/><seq begin='1s' repeatCount='2'>"
        + "<rectangle id='a' region='r1' size='10 10' dur='2s'/><circle id='b' region='r1' radius='5' dur='2s'/>"
        + "</seq></par></body></XMT-O>");
    // The seq starts at 1s and lasts 2s + 2s = 4s, so its two runs start at 1 and 5; b follows a
    // by 2s, giving 3 and 7.
    assertEquals("0.0", insertTimes(xmta, "v"));
    assertEquals("1.0 5.0", insertTimes(xmta, "a"));
    assertEquals("3.0 7.0", insertTimes(xmta, "b"));
  }

  /**
   * The head is left open so that a test can add defs before closing it; the region is 200 by 200
   * pixels.
   */
  private static final String HEAD = "<head><layout metrics='pixel' type='xmt/xmt-basic-layout'>"
      + "<topLayout width='320' height='240'><region id='r1' size='200 200'/></topLayout></layout>";

  // begin of the par that deletes the group of the element with this id
  private static String deleteTime(DomDocument xmta, String id)
  {
    // Returns the begin of the parent of the first Delete whose atNode ends in _id, or null when
    // none matches.
    BoxList deletes = xmta.getElementsByTagName("Delete");
    for (int i = 0; i < deletes.getLength(); i++)
    {
      SceneNode delete = (SceneNode) deletes.item(i);
      if (delete.getAttribute("atNode").endsWith("_" + id))
        return ((SceneNode) delete.getParentNode()).getAttribute("begin");
    }
    return null;
  }

  /**
   * Runs ffmpeg with a lavfi source: args start with the source spec, then output options, and the
   * output path comes last. It returns false when ffmpeg cannot be started or exits with a nonzero
   * code, so callers can skip.
   */
  private static boolean ffmpeg(File out, String... args) throws Exception
  {
    List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i"));
    command.addAll(Arrays.asList(args));
    command.add(out.getPath());
    try
    {
      return new ProcessBuilder(command).inheritIO().start().waitFor() == 0;
    }
    catch (java.io.IOException e)
    {
      return false;
    }
  }

  @Test
  void audioAndVideoFilesGiveTheirStreamsAndTheirOwnDurations(@TempDir File dir) throws Exception
  {
    File video = new File(dir, "v.m4v");
    File audio = new File(dir, "a.aac");
    // One second each of test video and sine audio, the video as a raw MPEG-4 stream and the audio
    // as ADTS.
    assumeTrue(ffmpeg(video, "testsrc=size=176x144:rate=10:duration=1", "-c:v", "mpeg4", "-f", "m4v")
        && ffmpeg(audio, "sine=d=1", "-c:a", "aac", "-f", "adts"), "no ffmpeg");
    DomDocument xmta = convert("<XMT-O>" + HEAD + "</head><body><seq><audio id='a' src='" + audio + "'/>"
        + "<video id='v' region='r1' src='" + video + "'/></seq></body></XMT-O>");
    assertTrue(messages.isEmpty(), messages.toString());
    String audioEnd = deleteTime(xmta, "a");
    // Inside a seq the video starts when the audio ends, so the audio's delete time must equal the
    // video's insert time. The encoded audio may not last exactly 1s, hence only a lower bound.
    assertTrue(Double.parseDouble(audioEnd) > 0.9, audioEnd);
    assertEquals(audioEnd, insertTimes(xmta, "v"));
    List<String> streams = new ArrayList<>();
    BoxList configs = xmta.getElementsByTagName("DecoderConfigDescriptor");
    for (int i = 0; i < configs.getLength(); i++)
      streams.add(((SceneNode) configs.item(i)).getAttribute("objectTypeIndication") + "/"
          + ((SceneNode) configs.item(i)).getAttribute("streamType"));
    // containsAll allows other decoder configs and any order, but both pairs must appear.
    assertTrue(streams.containsAll(Arrays.asList("32/4", "64/5")), streams.toString());
    assertEquals(1, xmta.getElementsByTagName("MovieTexture").getLength());
    assertEquals(1, xmta.getElementsByTagName("AudioSource").getLength());
  }

  // the OrderedGroup that the USE of an OrderedGroup in the given region group names
  private static SceneNode usedGroup(DomDocument xmta, String useId)
  {
    // The first loop keeps the last group whose DEF ends in _useId and reads the USE of its first
    // nested OrderedGroup. The second loop returns the group whose DEF equals that USE, or null.
    String used = null;
    BoxList groups = xmta.getElementsByTagName("OrderedGroup");
    for (int i = 0; i < groups.getLength(); i++)
    {
      SceneNode group = (SceneNode) groups.item(i);
      if (group.getAttribute("DEF").endsWith("_" + useId))
        used = ((SceneNode) group.getElementsByTagName("OrderedGroup").item(0)).getAttribute("USE");
    }
    for (int i = 0; i < groups.getLength(); i++)
    {
      if (((SceneNode) groups.item(i)).getAttribute("DEF").equals(used))
        return (SceneNode) groups.item(i);
    }
    return null;
  }

  @Test
  void usesOfDefsShareTheirNodesAndTheDefsKeepNoDurationOpen() throws Exception
  {
    DomDocument xmta = convert("<XMT-O xmlns:xlink='http://www.w3.org/1999/xlink'>" + HEAD
        + "<defs><circle id='c1' radius='15'/><group id='g1'><rectangle size='5 5'/></group><fontStyle id='fs' size='20'/></defs></head>"
        + "<body><par dur='6s'><use id='u' xlink:href='#c1' region='r1'/><use id='ug' xlink:href='#g1' region='r1'/>"
        + "<string region='r1' textLines='\"x\"'><use xlink:href='#fs'/></string></par></body></XMT-O>");
    assertTrue(messages.isEmpty(), messages.toString());
    assertEquals(1, usedGroup(xmta, "u").getElementsByTagName("Circle").getLength());
    // the group's children are inserted into the group that its use shares
    DomNode insert = xmta.getElementsByTagName("Rectangle").item(0);
    while (!((SceneNode) insert).getTagName().equals("Insert"))
      insert = insert.getParentNode();
    assertEquals(usedGroup(xmta, "ug").getAttribute("DEF"), ((SceneNode) insert).getAttribute("atNode"));
    // Takes the second FontStyle in document order, which must be a USE of fs placed two levels
    // under a Text node.
    SceneNode font = (SceneNode) xmta.getElementsByTagName("FontStyle").item(1);
    assertTrue(font.getAttribute("USE").endsWith("_fs"));
    assertEquals("Text", ((SceneNode) font.getParentNode().getParentNode()).getTagName());
    BoxList metas = xmta.getElementsByTagName("meta");
    // The par lasts 6s, so the last meta must read 6.0; a def that kept time open would change it.
    assertEquals("6.0", ((SceneNode) metas.item(metas.getLength() - 1)).getAttribute("content"));
  }

  @Test
  void chromakeyThatIsNotKeyedOrRgbKeepsThoseValues(@TempDir File dir) throws Exception
  {
    File image = new File(dir, "p.png");
    // An 8 by 8 image is written so that the img source names a readable file.
    javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", image);
    DomDocument xmta = convert("<XMT-O>" + HEAD + "</head><body><img region='r1' src='" + image + "' dur='2s'>"
        + "<chromakey isKeyed='false' isRGB='false'/></img></body></XMT-O>");
    SceneNode key = (SceneNode) xmta.getElementsByTagName("MaterialKey").item(0);
    // both default to true, so false must stay written
    assertEquals("false", key.getAttribute("isKeyed"));
    assertEquals("false", key.getAttribute("isRGB"));
  }

  @Test
  void unknownElementAndBadValueAreReported() throws Exception
  {
    convert("<XMT-O><body><par dur='abc'><blob/></par></body></XMT-O>");
    // The unknown element must be reported first and the bad duration second, with nothing else.
    assertEquals(2, messages.size(), messages.toString());
    assertTrue(((String) messages.get(0)).contains("<blob>"));
    assertTrue(((String) messages.get(1)).contains("abc"));
  }

  // a group that begins on a click leaves the simple time graph out; the elements with plain times keep them
  @Test
  void aGroupOnAnEventLeavesTheOtherElementsTheirTimes() throws Exception
  {
    DomDocument xmta = convert("<XMT-O>" + HEAD + "</head><body><par dur='10s'><rectangle id='b' region='r1' size='40 20' dur='5s'/>"
        + "<par begin='b.activateEvent'><circle region='r1' radius='10' dur='2s'/></par></par></body></XMT-O>");
    // b keeps its plain times, inserted at 0 and deleted after its 5s duration, though its sibling
    // par waits on an event.
    assertEquals("0.0", insertTimes(xmta, "b"));
    assertEquals("5.0", deleteTime(xmta, "b"));
  }
}
