/*
 * Converts small XMT-O documents into an XMT-A scene document and checks the scene nodes, routes
 * and messages that come out. convert wraps a body fragment in a fixed head. convertDocument
 * parses the input and an empty XMT-A root, then runs AlroFenConverter with a listener that copies
 * the text of every message into the shared messages vector, and returns the filled output
 * document. reported looks a message up by a piece of its text. The last few tests build layout
 * elements, interpolations and transitions directly, without going through the converter.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The XMT-O tree elements, the media mappings, the interpolators and the transitions. */
class AlroFenElementsTest
{
  /**
   * Receives the message text from every listener callback during one test. JUnit makes a new
   * instance for each test method, so each test starts with this list empty.
   */
  private final Vector messages = new Vector();

  /**
   * The fixed head has a 320 by 240 pixel topLayout, region r1 of 200x100 and region r2 of 100x100
   * translated by 50 0, and the test bodies name these ids in their region attributes.
   */
  private DomDocument convert(String body) throws Exception
  {
    return convertDocument("<XMT-O><head><layout type='xmt/xmt-basic-layout' metrics='pixel'><topLayout width='320' height='240'>"
        + "<region id='r1' size='200 100'/><region id='r2' size='100 100' translation='50 0'/></topLayout></layout></head>"
        + "<body>" + body + "</body></XMT-O>");
  }

  private DomDocument convertDocument(String xmto) throws Exception
  {
    XmlParser in = new XmlParser();
    in.parse(new InputSource(new StringReader(xmto)));
    // The output parse gives the converter an XMT-A document that holds only its root element, and
    // convert writes the scene into it.
    XmlParser out = new XmlParser();
    out.parse(new InputSource(new StringReader("<XMT-A></XMT-A>")));
    AlroFenConverter converter = new AlroFenConverter();
    // All five callback kinds go into one list, so asserting that messages is empty rules out
    // warnings and info messages as well as failures.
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

  /**
   * Returns the first collected message that contains part. When none matches, it returns the
   * whole list as text rather than null, so the caller's contains check does not throw and its
   * failure shows every message.
   */
  private String reported(String part)
  {
    for (int i = 0; i < messages.size(); i++)
    {
      if (((String) messages.get(i)).contains(part))
        return (String) messages.get(i);
    }
    return messages.toString();
  }

  @Test
  void regionsAndShapeWithMaterialAndOutlineBecomeSceneNodes() throws Exception
  {
    // A rectangle in r2 with a filled red material, a blue outline of width 2 and a 10 5
    // translation.
    DomDocument xmta = convert("<par dur='4s'><rectangle region='r2' size='40 20'>"
        + "<material color='red' filled='true'><outline color='blue' width='2'/></material>"
        + "<transformation translation='10 5'/></rectangle></par>");
    assertTrue(messages.isEmpty(), messages.toString());
    // Two Layer2D nodes are expected for the two regions of the head, even though only r2 holds
    // media.
    assertEquals(2, xmta.getElementsByTagName("Layer2D").getLength());
    SceneNode material = (SceneNode) xmta.getElementsByTagName("Material2D").item(0);
    // The named color red is written as three float components, 1.0 0.0 0.0; the blue outline on
    // the line after next comes out the same way as 0.0 0.0 1.0.
    assertEquals("1.0 0.0 0.0", material.getAttribute("emissiveColor"));
    assertEquals("true", material.getAttribute("filled"));
    assertEquals("0.0 0.0 1.0", ((SceneNode) xmta.getElementsByTagName("LineProperties").item(0)).getAttribute("lineColor"));
    // Item 1 is checked because an earlier Transform2D comes before the one that carries the
    // shape's translation, which is written as floats 10.0 5.0.
    assertEquals("10.0 5.0", ((SceneNode) xmta.getElementsByTagName("Transform2D").item(1)).getAttribute("translation"));
  }

  @Test
  void textureBackdropAndXmtaMediaBecomeSceneNodes(@org.junit.jupiter.api.io.TempDir java.io.File dir) throws Exception
  {
    java.io.File png = new java.io.File(dir, "t.png");
    // A real 4 by 4 PNG is written so that the texture's src points at an existing image file.
    javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
    DomDocument xmta = convert("<backdrop color='red'/><par dur='4s'><rectangle region='r1' size='40 20'>"
        + "<texture src='" + png.getPath() + "' repeatS='false'/></rectangle>"
        + "<xmtaMedia region='r2'><xmto:nodes xmlns:xmto='urn:xmto'><Shape><geometry><Circle radius='5'/></geometry></Shape></xmto:nodes></xmtaMedia></par>");
    assertTrue(messages.isEmpty(), messages.toString());
    SceneNode texture = (SceneNode) xmta.getElementsByTagName("ImageTexture").item(0);
    assertEquals("false", texture.getAttribute("repeatS"));
    String od = texture.getAttribute("url").substring("od://".length());
    assertEquals(png.getPath(), ((SceneNode) xmta.getElementsByTagName("StreamSource").item(0)).getAttribute("url"));
    assertEquals(od, ((SceneNode) xmta.getElementsByTagName("ObjectDescriptor").item(0)).getAttribute("objectDescriptorID"));
    assertEquals("1.0 0.0 0.0", ((SceneNode) xmta.getElementsByTagName("Background2D").item(0)).getAttribute("backColor"));
    // Nodes inside xmtaMedia are copied as written, so radius keeps the literal 5 instead of being
    // reformatted as 5.0.
    SceneNode circle = (SceneNode) xmta.getElementsByTagName("Circle").item(0);
    assertEquals("5", circle.getAttribute("radius"));
    // Three parents up from the Circle is the node whose atNode must start with LAYER2D_, meaning
    // the copied nodes are inserted under a layer.
    assertTrue(((SceneNode) circle.getParentNode().getParentNode().getParentNode()).getAttribute("atNode").startsWith("LAYER2D_"));
  }

  /**
   * Scans every node with the given tag and returns the first one whose attribute equals value, or
   * null when none does.
   */
  private static SceneNode withAttribute(DomDocument xmta, String tag, String name, String value)
  {
    BoxList nodes = xmta.getElementsByTagName(tag);
    for (int i = 0; i < nodes.getLength(); i++)
    {
      if (((SceneNode) nodes.item(i)).getAttribute(name).equals(value))
        return (SceneNode) nodes.item(i);
    }
    return null;
  }

  // the tag and field that the value_changed of this node is routed to
  private static String routedTo(DomDocument xmta, String tag, SceneNode from)
  {
    // Finds the ROUTE whose fromNode is the DEF name of from.
    SceneNode route = withAttribute(xmta, "ROUTE", "fromNode", from.getAttribute("DEF"));
    String toNode = route.getAttribute("toNode");
    // If a node of the expected tag carries the route's toNode as its DEF, the tag name is used;
    // otherwise the raw DEF name is used. For example, a color routed to a Material2D gives
    // "Material2D.emissiveColor", and anything else makes the assertion fail while showing the
    // actual target.
    return (withAttribute(xmta, tag, "DEF", toNode) != null ? tag : toNode) + "." + route.getAttribute("toField");
  }

  @Test
  void animationsDriveTheirTargetsFieldsAndARegionCannotBeAnimated() throws Exception
  {
    DomDocument xmta = convert("<par dur='6s'><rectangle region='r1' size='40 20'><material id='m' color='red'/>"
        + "<transformation id='t' translation='0 0'/></rectangle>"
        + "<animateColor targetElement='m' attributeName='color' from='red' to='blue' dur='2s' calcMode='linear'/>"
        + "<animateMotion targetElement='t' values='0 0;10 10;20 0' dur='3s' calcMode='linear'/>"
        + "<set targetElement='m' attributeName='transparency' to='0.5' begin='2s' dur='1s'/>"
        + "<animate targetElement='r1' attributeName='size' to='40 40' dur='2s'/></par>");
    // Animating region r1's size is refused, and the message names the element as <region
    // id="r1">.
    assertTrue(reported("is not allowed to modify").contains("<region id=\"r1\">"), messages.toString());
    SceneNode color = (SceneNode) xmta.getElementsByTagName("ColorInterpolator").item(0);
    // from red to blue gives two key values, written as six floats.
    assertEquals("1.0 0.0 0.0 0.0 0.0 1.0", color.getAttribute("keyValue"));
    assertEquals("Material2D.emissiveColor", routedTo(xmta, "Material2D", color));
    SceneNode motion = (SceneNode) xmta.getElementsByTagName("PositionInterpolator2D").item(0);
    // With three values and linear calcMode, the keys are spread evenly at steps of 1/(3-1) = 0.5,
    // giving 0.0 0.5 1.0.
    assertEquals("0.0 0.5 1.0", motion.getAttribute("key"));
    assertEquals("0.0 0.0 10.0 10.0 20.0 0.0", motion.getAttribute("keyValue"));
    assertEquals("Transform2D.translation", routedTo(xmta, "Transform2D", motion));
    // set becomes a Replace of the transparency field. The Replace's parent carries begin 2.0,
    // which is the set's begin of 2s in seconds.
    SceneNode set = withAttribute(xmta, "Replace", "atField", "transparency");
    assertEquals("0.5", set.getAttribute("value"));
    assertEquals("2.0", ((SceneNode) set.getParentNode()).getAttribute("begin"));
  }

  @Test
  void keyTimesThatDoNotRunFromZeroToOneAreReported() throws Exception
  {
    DomDocument xmta = convert("<par dur='4s'><rectangle region='r1' size='40 20'><material id='m' color='red'/></rectangle>"
        + "<animate targetElement='m' attributeName='transparency' values='0;1' keyTimes='0.5;1' dur='2s' calcMode='linear'/></par>");
    // keyTimes that start at 0.5 rather than 0 produce a message that quotes "keyTimes" and the
    // bad value, and no ScalarInterpolator is made for the animation.
    assertTrue(reported("\"keyTimes\"").contains("0.5"), messages.toString());
    assertEquals(0, xmta.getElementsByTagName("ScalarInterpolator").getLength());
  }

  @Test
  void fadeWipeAndSpiralTransitionsAnimateTheirImages(@org.junit.jupiter.api.io.TempDir java.io.File dir) throws Exception
  {
    java.io.File png = new java.io.File(dir, "t.png");
    javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
    // Three transitions are declared before the par and referenced by id from the images' transIn
    // and transOut.
    DomDocument xmta = convert("<transition id='f' type='fade' dur='2s'/><transition id='w' type='barWipe' dur='1.5s'/>"
        + "<transition id='s' type='spiralWipe' dur='2s'/><par dur='8s'>"
        + "<img src='" + png.getPath() + "' region='r2' begin='1s' dur='4s' transIn='f' transOut='w'/>"
        + "<img src='" + png.getPath() + "' region='r2' dur='4s' transIn='s'/></par>");
    assertTrue(messages.isEmpty(), messages.toString());
    // the crossfade takes the image's material from transparent to opaque
    SceneNode fade = (SceneNode) xmta.getElementsByTagName("ScalarInterpolator").item(0);
    assertEquals("1.0 0.0", fade.getAttribute("keyValue"));
    // The fade is routed to the image material's transparency field.
    assertEquals("Material2D.transparency", routedTo(xmta, "Material2D", fade));
    // the wipe out waits until 1.5s of the image's 4s are left
    assertTrue(withAttribute(xmta, "TimeSensor", "cycleInterval", "2.5") != null);
    // the spiral's eight cells and the bar each have their interpolator
    assertEquals(9, xmta.getElementsByTagName("PositionInterpolator2D").getLength());
  }

  @Test
  void wipeFilterRunsFromItsBeginToItsEnd(@org.junit.jupiter.api.io.TempDir java.io.File dir) throws Exception
  {
    java.io.File png = new java.io.File(dir, "t.png");
    javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
    // A barWipe filter inside an image, beginning at 1s and ending at 3s.
    DomDocument xmta = convert("<par dur='8s'><img src='" + png.getPath() + "' region='r2' dur='6s'>"
        + "<transitionFilter type='barWipe' begin='1s' end='3s'/></img></par>");
    assertTrue(messages.isEmpty(), messages.toString());
    // the wipe lasts 2s and is not held back until its end time
    assertTrue(withAttribute(xmta, "TimeSensor", "cycleInterval", "2.0") != null);
    // A 3.0 interval would mean the end time was taken as the length rather than end minus begin,
    // 3 - 1 = 2.
    assertTrue(withAttribute(xmta, "TimeSensor", "cycleInterval", "3.0") == null);
  }

  @Test
  void badAttributeValuesGetTheElementsMessage() throws Exception
  {
    // The bad values are filled='maybe', visibility='sometimes' and an img without src; a
    // transformation and a fontStyle also sit directly in the body, outside any media.
    convert("<par dur='2s'><rectangle region='r1' size='4 4'><material filled='maybe'/></rectangle>"
        + "<circle region='r1' radius='3'><transformation visibility='sometimes'/></circle><img region='r1' dur='1s'/></par>"
        + "<transformation/><fontStyle/>");
    assertTrue(reported("<img>").contains("must have a \"src\""), messages.toString());
    assertTrue(reported("<material>").contains("\"filled\""), messages.toString());
    assertTrue(reported("<transformation>").contains("sometimes"), messages.toString());
    // A transformation outside media is reported as not supported with a reference to a media tag,
    // and fontStyle is reported under the name <FontStyle> with a reference to a string tag.
    assertTrue(reported("<transformation> not supported").contains("media tag"), messages.toString());
    assertTrue(reported("<FontStyle> not supported").contains("string tag"), messages.toString());
  }

  @Test
  void topLayoutNeedsBothSizesAndNoNegativeOne() throws Exception
  {
    // The first layout has a topLayout width of -5 and no height; the second has a width of 300
    // and no height.
    convertDocument("<XMT-O><head><layout type='xmt/xmt-basic-layout' metrics='pixel'><topLayout width='-5'/>"
        + "</layout><layout type='xmt/xmt-basic-layout' metrics='pixel'><topLayout width='300'/></layout></head><body/></XMT-O>");
    assertTrue(reported("\"-5\"").contains("<topLayout>"), messages.toString());
    assertTrue(reported("specified size for the width").contains("height"), messages.toString());
  }

  /**
   * Initialises an element from its source node. In the layout test below every element receives
   * the same ids table, while the other two tables are new for each call.
   */
  private ElementNode element(ElementNode e, SceneNode node, Hashtable ids)
  {
    e.init(node, ids, new Hashtable(), new Hashtable(), null, null);
    return e;
  }

  @Test
  void mediaBoundsAreCutToTheRegionThatTakesTheTopLayoutsHeight() throws Exception
  {
    XmlParser doc = new XmlParser();
    doc.parse(new InputSource(new StringReader("<topLayout><region id='r1'/><circle/><circle/></topLayout>")));
    SceneNode root = doc.document.getDocumentElement();
    Hashtable ids = new Hashtable();
    TopLayoutElement top = (TopLayoutElement) element(new TopLayoutElement(), root, ids);
    RegionElement region = (RegionElement) element(new RegionElement(), (SceneNode) root.getChildNodes().item(0), ids);
    CircleElement small = (CircleElement) element(new CircleElement(), (SceneNode) root.getChildNodes().item(1), ids);
    CircleElement large = (CircleElement) element(new CircleElement(), (SceneNode) root.getChildNodes().item(2), ids);
    top.addChild(region);
    top.addChild(small);
    top.addChild(large);
    top.setAttribute("width", "300");
    top.setAttribute("height", "200");
    // The region gets a single size value of 100. The expected bounds (100, 200) keep that width
    // and take the height from the top layout's 200.
    region.setAttribute("size", "100");
    small.setAttribute("region", "r1");
    small.setAttribute("radius", "20");
    large.setAttribute("region", "r1");
    large.setAttribute("radius", "80");
    assertEquals(new Point2(100, 200), region.getBounds());
    // Radius 20 gives a 40 by 40 box, which fits inside r1 unchanged.
    assertEquals(new Point2(40, 40), small.getBounds(false)[0]);
    // Radius 80 gives 160 by 160. The height fits within 200, but the width is cut to the region's
    // 100.
    assertEquals(new Point2(100, 160), large.getBounds(false)[0]);
  }

  @Test
  void keyValuesFollowFromToByAndValues()
  {
    // A dur of 2000 ms, shared by the three interpolations below.
    TimingAttribute dur = new TimingAttribute(1, 2000L);
    // from 2 to 10 gives two keys, 0 and 1, with key values 2 and 10.
    AnimationInterpolation fromTo = new FloatInterpolation(new Float(0), new Float(2), new Float(10), null, null,
        "linear", null, null, null, null, null, dur, null, null, false);
    assertEquals("0.0 1.0", AttributeFormatter.formatFloats(fromTo.keys));
    assertEquals("2.0 10.0", AttributeFormatter.formatFloats((Float[]) fromTo.keyValues));
    // from 2 by 3 gives the end value 2 + 3 = 5.
    AnimationInterpolation fromBy = new FloatInterpolation(new Float(0), new Float(2), null, new Float(3), null,
        "linear", null, null, null, null, null, dur, null, null, false);
    assertEquals("2.0 5.0", AttributeFormatter.formatFloats((Float[]) fromBy.keyValues));
    // A values list of three entries overrides from, to and by, and its keys are spread evenly at
    // 0, 0.5 and 1.
    AnimationInterpolation values = new FloatInterpolation(new Float(0), null, null, null,
        new Float[] { new Float(1), new Float(3), new Float(2) }, "linear", null, null, null, null, null, dur, null, null, false);
    assertEquals("0.0 0.5 1.0", AttributeFormatter.formatFloats(values.keys));
    assertEquals("1.0 3.0 2.0", AttributeFormatter.formatFloats((Float[]) values.keyValues));
  }

  @Test
  void transitionFactoryHandsTheTransitionsTimingToEachFamily()
  {
    // 2500 ms becomes a duration of 2.5 seconds, and startProgress 0.25 becomes startFraction.
    ColorTransition wipe = new ColorTransition();
    wipe.type = "barWipe";
    wipe.subtype = "leftToRight";
    wipe.dur = new TimingAttribute(1, 2500L);
    wipe.startProgress = new Double(0.25);
    TransitionBase bar = TransitionFactory.create(wipe);
    assertTrue(bar instanceof BarWipeTransition);
    assertEquals(2.5, bar.duration, 1e-9);
    assertEquals(0.25, bar.startFraction, 1e-9);
    assertEquals("leftToRight", bar.subtype);

    ColorTransition fade = new ColorTransition();
    fade.type = "fade";
    fade.subtype = "fadeToColor";
    // With forward false the factory turns fadeToColor into fadeFromColor, while the fade color is
    // kept.
    fade.forward = false;
    fade.fadeColor = java.awt.Color.white;
    TransitionBase fading = TransitionFactory.create(fade);
    assertTrue(fading instanceof FadeTransition);
    assertEquals("fadeFromColor", fading.subtype);
    assertEquals(java.awt.Color.white, fading.color);
  }
}
