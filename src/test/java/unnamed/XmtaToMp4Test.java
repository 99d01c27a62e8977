/*
 * Runs the XMT-A to MP4 stage end to end through StageRun.convert. Each test writes a scene,
 * usually SCENE filled in with a rectangle size and an extra node, along with its media into a
 * temporary directory. It then opens the output with Mp4FileReader to check tracks, timescales and
 * samples. Scene access units are decoded again with ElementList, using the nodeIDbits 5 and
 * routeIDbits 3 that SCENE's BIFSConfig declares, so node ids, route ids, field values and command
 * order can be asserted. Failure cases search the ConversionEvent list that every convert call
 * fills.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Stage a2m as NorleVan runs it: XMT-A in, MP4 with scene, OD and image tracks out. */
class XmtaToMp4Test
{
  @TempDir
  Path dir;

  /**
   * The list is shared by every convert call within a test, so tests that convert more than once
   * clear it between runs.
   */
  private final List<ConversionEvent> events = new ArrayList<>();

  /**
   * The first %s fills the Rectangle size. The second becomes the inside of an empty tag after the
   * Transform2D, which lets tests inject a valid node, an unknown one, or whole elements with
   * attributes. The Group then holds three children: Transform2D, the injected node and the
   * TimeSensor. Object descriptor od10 links the texture's "od:10" to pic.jpg.
   */
  static final String SCENE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<XMT-A xmlns=\"urn:mpeg:mpeg4:xmta:schema:2002\"><Header>"
      + "<InitialObjectDescriptor objectDescriptorID=\"iod1\" binaryID=\"1\"><Descr><esDescr>"
      + "<ES_Descriptor ES_ID=\"bifs\" binaryID=\"1\"><decConfigDescr>"
      + "<DecoderConfigDescriptor streamType=\"3\" objectTypeIndication=\"1\" bufferSizeDB=\"1000\">"
      + "<decSpecificInfo><BIFSConfig nodeIDbits=\"5\" routeIDbits=\"3\"><commandStream pixelMetric=\"true\">"
      + "<size pixelWidth=\"320\" pixelHeight=\"240\"/></commandStream></BIFSConfig></decSpecificInfo>"
      + "</DecoderConfigDescriptor></decConfigDescr></ES_Descriptor>"
      + "<ES_Descriptor ES_ID=\"od\" binaryID=\"2\"><decConfigDescr>"
      + "<DecoderConfigDescriptor streamType=\"1\" objectTypeIndication=\"1\"/></decConfigDescr></ES_Descriptor>"
      + "</esDescr></Descr></InitialObjectDescriptor></Header><Body>"
      + "<Replace><Scene><Group><children>"
      + "<Transform2D DEF=\"T\" translation=\"10 20\"><children><Shape>"
      + "<geometry><Rectangle size=\"%s\"/></geometry>"
      + "<appearance><Appearance><material><Material2D DEF=\"M\" emissiveColor=\"1 0 0\" filled=\"true\"/></material>"
      + "<texture><ImageTexture url='\"od:10\"'/></texture></Appearance></appearance>"
      + "</Shape></children></Transform2D>"
      + "<%s/><TimeSensor DEF=\"C\" loop=\"true\"/></children></Group>"
      + "<ROUTE DEF=\"R0\" fromNode=\"C\" fromField=\"fraction_changed\" toNode=\"T\" toField=\"rotationAngle\"/>"
      + "</Scene></Replace>"
      + "<ObjectDescriptorUpdate><OD><ObjectDescriptor objectDescriptorID=\"od10\"><Descr><esDescr>"
      + "<ES_Descriptor ES_ID=\"img\"><decConfigDescr><DecoderConfigDescriptor streamType=\"4\" objectTypeIndication=\"108\"/>"
      + "</decConfigDescr><StreamSource url=\"pic.jpg\"/></ES_Descriptor></esDescr></Descr></ObjectDescriptor></OD>"
      + "</ObjectDescriptorUpdate></Body></XMT-A>\n";

  private boolean convert(String size, String extraNode, Path out) throws Exception
  {
    return convert(String.format(SCENE, size, extraNode), out);
  }

  private boolean convert(String xml, Path out) throws Exception
  {
    Path in = dir.resolve("scene.xml");
    Files.writeString(in, xml);
    // A fresh 8x8 JPEG is written beside the scene on every call, because SCENE's StreamSource
    // names pic.jpg relative to the scene file.
    ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", dir.resolve("pic.jpg").toFile());
    // The options send MP4 output to out and turn off XMT-A validation, so a failure must come
    // from the conversion itself.
    return StageRun.convert(events::add, new String[] { in.toString(), "-m", out.toString(), "-novalidatexmta" }, new PlainOptions());
  }

  @Test
  void sceneWithImageBecomesMp4WithSceneOdAndImageTracks() throws Exception
  {
    // the image is named relative to the scene, the MP4 goes elsewhere
    Path out = Files.createDirectories(dir.resolve("out")).resolve("out.mp4");
    assertTrue(convert("100 50", "WorldInfo", out), events.toString());
    Mp4FileReader reader = new Mp4FileReader(out.toString());
    // The handler checks fix the order: track 1 is the OD stream, track 2 the scene and track 3
    // the image from od10. That image's only sample must equal pic.jpg byte for byte.
    assertEquals(3, reader.countTracks());
    assertEquals("odsm", Mp4FileReader.intToFourCC(reader.getHandlerType(1)));
    assertEquals("sdsm", Mp4FileReader.intToFourCC(reader.getHandlerType(2)));
    assertEquals("vide", Mp4FileReader.intToFourCC(reader.getHandlerType(3)));
    FileTrackReader image = reader.openTrack(3);
    assertArrayEquals(Files.readAllBytes(dir.resolve("pic.jpg")), image.readNextSample().getData());
    FileTrackReader scene = reader.openTrack(2);
    byte[] unit = scene.readNextSample().getData();
    reader.close2();

    // the scene as the player's codec reads it: nodeIDbits 5 and routeIDbits 3 from the BIFSConfig
    Hashtable nodes = new Hashtable();
    // Parsing fills nodes with each DEF'd node under its numeric id. T, the first DEF in SCENE,
    // must be stored under 1.
    ElementList commands = new ElementList(new BitfieldHeader(5, 3, false), nodes);
    commands.parse(new BitBuffer(unit));
    DescriptorEncoder replace = (DescriptorEncoder) commands.toArray()[0];
    assertTrue(replace.descriptor instanceof DefaultsType45);
    // Field 2 of the replaced scene's top node holds its children: the Transform2D, the injected
    // WorldInfo and the TimeSensor, hence three.
    BoxChildList children = (BoxChildList) replace.descriptor.getField(2);
    assertEquals(3, children.size());
    DefaultsType94 transform = (DefaultsType94) children.getChild(0);
    assertSame(transform, nodes.get(Integer.valueOf(1)));
    // The y of translation "10 20" must come back as 20 after encoding and decoding.
    assertEquals(20f, ((Vec2Field) transform.getField(7)).y);
  }

  @Test
  void videoStreamBecomesOneSamplePerFrame() throws Exception
  {
    // the headers of a 176x144 MPEG-4 video at 10 frames a second, then an I and two P frames
    Mp4FileReader reader = convertVideo("000001b001000001b58913000001000000012000c48d8800550584121443", new int[][] { { 0x10, 0xc0 }, { 0x51, 0xc0 }, { 0x52, 0xc0 } });
    assertEquals(10, reader.getMediaTimescale(4));
    assertEquals(3, reader.getMediaDuration(4));
    FileTrackReader track = reader.openTrack(4);
    // Three chunks for three frames gives one chunk per frame.
    assertEquals(3, track.getChunkCount());
    byte[] first = track.readNextSample().getData();
    reader.close2();
    assertArrayEquals(new byte[] { 0, 0, 1, (byte) 0xb6, 0x10, (byte) 0xc0, 0x55, 0x55 }, first);
  }

  // user data after the visual object sequence header stays in the decoder specific info
  @Test
  void videoWithUserDataAfterItsSequenceHeaderKeepsIt() throws Exception
  {
    Mp4FileReader reader = convertVideo("000001b001000001b2616263000001b58913000001000000012000c48d8800550584121443", new int[][] { { 0x10, 0xc0 } });
    byte[] info = reader.openTrack(4).sampleEntry.track.decoderInfo.getPayload();
    reader.close2();
    // The decoder info must begin with the first 16 bytes of the hex headers. That prefix ends at
    // the start code that follows the user data, so the user-data unit stays in place between the
    // headers.
    assertArrayEquals(java.util.HexFormat.of().parseHex("000001b001000001b2616263000001b5"), java.util.Arrays.copyOf(info, 16));
  }

  @Test
  void videoWithAPowerOfTwoClockAndANotCodedFrameKeepsEveryFrame() throws Exception
  {
    // the same headers at 16 ticks a second (4-bit time increments), then an I, a P and a not coded P frame
    Mp4FileReader reader = convertVideo("000001b001000001b58913000001000000012000c48d8800850584121443", new int[][] { { 0x10, 0xc0 }, { 0x51, 0xc0 }, { 0x52, 0x80 } });
    // The timescale follows the stream's own 16 ticks. A duration of 3 and three chunks show that
    // the third frame, whose second byte is 0x80 instead of 0xc0, still gets a sample and a tick.
    assertEquals(16, reader.getMediaTimescale(4));
    assertEquals(3, reader.getMediaDuration(4));
    assertEquals(3, reader.openTrack(4).getChunkCount());
    reader.close2();
  }

  /** converts a scene whose OD names v.m4v: the given headers (hex), then a VOP start code and 4 bytes for each vop's first 2 bytes */
  private Mp4FileReader convertVideo(String headers, int[][] vops) throws Exception
  {
    // Each entry adds 8 bytes after the headers, so three frames give the headers plus 24 bytes.
    java.io.ByteArrayOutputStream video = new java.io.ByteArrayOutputStream();
    video.write(java.util.HexFormat.of().parseHex(headers));
    for (int[] vop : vops)
    {
      video.write(new byte[] { 0, 0, 1, (byte) 0xb6, (byte) vop[0], (byte) vop[1], 0x55, 0x55 });
    }
    Files.write(dir.resolve("v.m4v"), video.toByteArray());
    Path out = dir.resolve("out.mp4");
    // A second object descriptor, od20, is placed into the existing OD before "</OD>". The video
    // therefore becomes a fourth track after the OD, scene and image tracks, which is why callers
    // read track 4.
    assertTrue(convert(String.format(SCENE, "100 50", "WorldInfo").replace("</OD>", "<ObjectDescriptor objectDescriptorID=\"od20\">"
        + "<Descr><esDescr><ES_Descriptor ES_ID=\"vid\"><decConfigDescr><DecoderConfigDescriptor streamType=\"4\" objectTypeIndication=\"32\"/>"
        + "</decConfigDescr><StreamSource url=\"v.m4v\"/></ES_Descriptor></esDescr></Descr></ObjectDescriptor></OD>"), out), events.toString());
    return new Mp4FileReader(out.toString());
  }

  @Test
  void unknownNodeOrWrongValueTypeFailsTheStage() throws Exception
  {
    // unknown in the scene, whose commands follow in a later access unit
    assertFalse(convert(withCommands("NoSuchNode", "<Delete atNode=\"T\"/>"), dir.resolve("a.mp4")));
    assertTrue(events.stream().anyMatch(e -> e.level == 3 && e.text.contains("error code")), events.toString());
    events.clear();
    // "wide" cannot be read as a size number, and the reported error must quote that token.
    assertFalse(convert("wide 50", "WorldInfo", dir.resolve("b.mp4")));
    assertTrue(events.stream().anyMatch(e -> e.level == 3 && e.text.contains("\"wide\"")), events.toString());
    // a command that names a field the node lacks: the encoder's status fails the stage
    events.clear();
    assertFalse(convert(withCommands("WorldInfo", "<Replace atNode=\"T\" atField=\"nosuch\" value=\"1\"/>"), dir.resolve("c.mp4")));
    // Every failing case must report a level 3 event: "error code" when the encoder's status
    // fails, or the quoted bad value when a field cannot be read.
    assertTrue(events.stream().anyMatch(e -> e.level == 3 && e.text.contains("error code")), events.toString());
  }

  private static String withCommands(String extraNode, String commands)
  {
    // The commands go into a par beginning at 2 seconds, placed before "</Body>", so they follow
    // the scene's Replace in a later scene access unit.
    return String.format(SCENE, "100 50", extraNode).replace("</Body>", "<par begin=\"2\">" + commands + "</par></Body>");
  }

  @Test
  void commandsOfTheBodyFollowTheSceneInTheirOwnAccessUnit() throws Exception
  {
    Path out = dir.resolve("out.mp4");
    assertTrue(convert(withCommands("WorldInfo", "<Replace atNode=\"T\" atField=\"translation\" value=\"30 40\"/>"
        + "<Insert atNode=\"T\" position=\"BEGIN\"><Shape DEF=\"S\"/><WorldInfo/></Insert>"
        + "<Replace atNode=\"T\" atField=\"children\" position=\"END\"><Shape USE=\"S\"/></Replace>"
        + "<Insert><ROUTE DEF=\"R\" fromNode=\"C\" fromField=\"fraction_changed\" toNode=\"T\" toField=\"rotationAngle\"/></Insert>"
        + "<Delete atRoute=\"R\"/>"), out), events.toString());
    Mp4FileReader reader = new Mp4FileReader(out.toString());
    FileTrackReader scene = reader.openTrack(2);
    byte[] first = scene.readNextSample().getData();
    byte[] second = scene.readNextSample().getData();
    reader.close2();
    Hashtable nodes = new Hashtable();
    ElementList commands = new ElementList(new BitfieldHeader(5, 3, false), nodes);
    commands.parse(new BitBuffer(first));
    commands.parse(new BitBuffer(second));
    // The first unit is parsed before the second with the same header and node table. The six
    // entries are all commands of the par: index 0 is the translation replace, 1 and 2 are the two
    // nodes of the one Insert, 3 is the children replace, 4 the route insert and 5 the route
    // delete.
    BifsCommand[] list = commands.toArray();
    assertEquals(6, list.length);
    // The y of "30 40" must decode as 40.
    assertEquals(40f, ((Vec2Field) ((ReplaceFieldCommand) list[0]).value).y);
    // The two nodes inserted at BEGIN come out as separate commands. The first has position 2, and
    // the second has position 0 with index 1.
    assertEquals(2, ((InsertNodeCommand) list[1]).position);
    assertEquals(0, ((InsertNodeCommand) list[2]).position);
    assertEquals(1, ((InsertNodeCommand) list[2]).index);
    assertEquals(3, ((ReplaceField) list[3]).positionType);
    // R0 from the scene already holds route id 1, so the new route R gets 2, and deleting R names
    // that same 2.
    assertEquals(2, ((RouteInsert) list[4]).route.definitionId);
    assertEquals(2, ((DeleteRouteCommand) list[5]).routeId);
  }

  // a route deleted and inserted again under its name keeps its id, and a new one gets the next
  @Test
  void routeInsertedAgainUnderItsNameKeepsItsId() throws Exception
  {
    // The shared attributes close both the ROUTE and its Insert, so each use of this string
    // completes one route insert.
    String route = "fromNode=\"C\" fromField=\"fraction_changed\" toNode=\"T\" toField=\"rotationAngle\"/></Insert>";
    Path out = dir.resolve("out.mp4");
    assertTrue(convert(withCommands("WorldInfo", "<Delete atRoute=\"R0\"/><Insert><ROUTE DEF=\"R0\" " + route
        + "<Insert><ROUTE DEF=\"R\" " + route), out), events.toString());
    Mp4FileReader reader = new Mp4FileReader(out.toString());
    FileTrackReader scene = reader.openTrack(2);
    byte[] first = scene.readNextSample().getData();
    byte[] second = scene.readNextSample().getData();
    reader.close2();
    ElementList commands = new ElementList(new BitfieldHeader(5, 3, false), new Hashtable());
    commands.parse(new BitBuffer(first));
    commands.parse(new BitBuffer(second));
    BifsCommand[] list = commands.toArray();
    // R0 is deleted and then inserted again under its name, so both the delete and the new insert
    // use its id 1. Only R, a new name, moves on to 2.
    assertEquals(1, ((DeleteRouteCommand) list[0]).routeId);
    assertEquals(1, ((RouteInsert) list[1]).route.definitionId);
    assertEquals(2, ((RouteInsert) list[2]).route.definitionId);
  }

  /** each access unit of a track: its start time and its bytes */
  private static List<String> units(Path mp4, int track) throws Exception
  {
    Mp4FileReader reader = new Mp4FileReader(mp4.toString());
    FileTrackReader units = reader.openTrack(track);
    List<String> list = new ArrayList<>();
    for (FileChunk unit = units.readNextSample(); unit != null; unit = units.readNextSample())
    {
      // Entries have the form "startTime hex". The loop ends at the first null sample.
      list.add(unit.startTime + " " + HexFormat.of().formatHex(unit.getData()));
    }
    reader.close2();
    return list;
  }

  @Test
  void xmtoWithImagesAndAnimationLaterOnBecomesMp4InTimeOrderThatDumpsBackToItsScene() throws Exception
  {
    // The seq begins at 0.5 s, so the first image shows from 0.5 s and the second, after the
    // first's 2 s, from 2.5 s. These are the begin times the dumped object descriptor updates must
    // carry.
    ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("pic.png").toFile());
    Path in = dir.resolve("show.xml");
    Files.writeString(in, "<XMT-O><head><layout metrics='pixel' type='xmt/xmt-basic-layout'><topLayout width='320' height='240'>"
        + "<region id='r1' size='100 100'/></topLayout></layout></head><body><par><seq begin='0.5s'>"
        + "<img id='photo1' src='pic.png' region='r1' dur='2s'/><img src='pic.png' region='r1' dur='2s'/></seq><par begin='2s'>"
        + "<rectangle region='r1' size='40 20' dur='2s'><transformation id='t' translation='0 0'/></rectangle>"
        + "<img src='pic.png' region='r1' begin='0.5s' dur='1s'/>"
        + "<animateMotion targetElement='t' values='0 0;20 0' dur='2s'/></par></par></body></XMT-O>");
    Path mp4 = dir.resolve("show.mp4");
    assertTrue(StageRun.convert(events::add, new String[] { in.toString(), "-m", mp4.toString(), "-novalidatexmto", "-novalidatexmta" },
        new XmtaOptions(), new PlainOptions()), events.toString());
    // the scene and OD access units (tracks 2 and 1) each at a later time than the one before
    for (int track = 1; track <= 2; track++)
    {
      double last = -1;
      for (String unit : units(mp4, track))
      {
        // The comparison is strict, so two units with the same start time on one track also fail.
        // The message lists the units again for inspection.
        assertTrue(Double.parseDouble(unit.split(" ")[0]) > last, units(mp4, track).toString());
        last = Double.parseDouble(unit.split(" ")[0]);
      }
    }
    Path back = dir.resolve("back.xml");
    assertTrue(StageRun.convert(events::add, new String[] { mp4.toString(), "-a", back.toString(), "-novalidatexmta" },
        new BinaryConverter()), events.toString());
    // the images linked to their object descriptors, each of those at its image's time, the animation routed, pixel metrics
    String xmt = Files.readString(back).replaceAll("\\s+<", "<");
    for (String part : new String[] { "<ImageTexture url=\"&quot;od:1&quot;\"/>", "<ImageTexture url=\"&quot;od:2&quot;\"/>",
        "<par begin=\"0.5\"><ObjectDescriptorUpdate><OD><ObjectDescriptor binaryID=\"1\"", "toField=\"translation\"",
        "<par begin=\"2.5\"><ObjectDescriptorUpdate><OD><ObjectDescriptor binaryID=\"2\"", "<size pixelHeight=\"240\" pixelWidth=\"320\"/>" })
    {
      assertTrue(xmt.contains(part), part + " in " + xmt);
    }
  }

  @Test
  void sceneWithoutOdsPlaysAndItsAnchorsHandThePlainUrlsToTheLinkPath() throws Exception
  {
    // The player needs a display, so the test is skipped when running headless.
    assumeFalse(GraphicsEnvironment.isHeadless());
    Path out = dir.resolve("links.mp4");
    // The second %s becomes two Anchors. A links to a web page and B to this same MP4. The text is
    // cut before the ObjectDescriptorUpdate, so the scene carries no object descriptors.
    String scene = String.format(SCENE, "100 50", "Anchor DEF=\"A\" url='\"http://host.example/\"'/><Anchor DEF=\"B\" url='\"" + out + "\"'");
    assertTrue(convert(scene.substring(0, scene.indexOf("<ObjectDescriptorUpdate>")) + "</Body></XMT-A>", out), events.toString());
    List<String> links = new java.util.Vector<>();
    PlayerControl player = MediaFactory.createDefault();
    // The proxy records the first argument of setStatus and setName. Every other listener method
    // returns null.
    player.addListener((StateListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { StateListener.class },
        (p, m, a) -> m.getName().equals("setStatus") || m.getName().equals("setName") ? links.add((String) a[0]) : null));
    try
    {
      player.open(out.toString());
      player.play();
      SceneManager frame = ((PlayerInfo) player).getCurrentFrame();
      // This waits up to 100 × 50 ms, that is 5 s, for node 4 to exist. DEF ids follow their order
      // in the scene, as T got 1 earlier: T is 1, M 2, A 3 and B 4.
      for (int i = 0; i < 100 && frame.getNode(4) == null; i++)
      {
        Thread.sleep(50);
      }
      // a web page goes to the browser through the status, another presentation is opened and played
      for (int node = 3; node <= 4; node++)
      {
        ((atw) frame.getNode(node).getElement()).start();
        // Opening the file already recorded one entry. Starting node 3 waits for a second entry
        // and node 4 for a third.
        for (int i = 0; i < 100 && links.size() < node - 1; i++)
        {
          Thread.sleep(50);
        }
      }
      assertEquals(List.of(out.toString(), "http://host.example/", out.toString()), links);
      assertEquals(2, player.getState());
    }
    finally
    {
      // reset runs in finally so the player is stopped even when an assertion fails.
      player.reset();
    }
  }
}
