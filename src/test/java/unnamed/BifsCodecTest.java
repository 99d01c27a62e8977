/*
 * Round-trip tests for BIFS coding, all using one BitfieldHeader of 5 node id bits and 5 route id
 * bits. encodeScene builds a scene command with DEF'd nodes, an optional USE and one route, writes
 * it into a BitBuffer and returns the bytes. decode parses such bytes back into commands, using a
 * node table that the parse fills. Other tests cover the DOM decoder and encoder, truncated access
 * units, node type codes, field code tables and the coding of single and multiple values.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BifsCodecTest
{
  /**
   * The same widths appear as nodeIdBits and routeIdBits in the document test, so that test's
   * encoder must reproduce these exact bytes.
   */
  private final BitfieldHeader header = new BitfieldHeader(5, 5, false);

  /**
   * Copies out the number of bytes that getBytesRead reports, which after writing covers what was
   * written.
   */
  private static byte[] bytes(BitBuffer out)
  {
    byte[] data = new byte[out.getBytesRead()];
    System.arraycopy(out.buffer, 0, data, 0, data.length);
    return data;
  }

  /**
   * Marks the node as DEF'd with the given id and registers it in the node table under an Integer
   * key, so a later USE or route can refer to it by that id.
   */
  private static BifsNode def(BifsNode node, int id, BitfieldHeader header, Hashtable nodes)
  {
    node.hasNodeId = true;
    node.nodeId = id;
    node.descriptor = header;
    nodes.put(Integer.valueOf(id), node);
    return node;
  }

  /** Group { Transform2D DEF 1 { Shape DEF 3 { Appearance { Material2D DEF 2 } Rectangle } } USE 3 } */
  private byte[] encodeScene(Hashtable nodes, boolean withUse) throws RouteParseException
  {
    LinkedNode group = new DefaultsType45();
    group.init(header, nodes, null, 27);
    LinkedNode transform = (LinkedNode) def(new DefaultsType94(), 1, header, nodes);
    // Field 4 is the field the route departs from, set to 0.5.
    transform.fields[4] = new SFFloat(0.5f);
    transform.fields[7] = new Vec2Field(10f, -20f);
    BifsNode material = def(new MaterialNode(new float[] { 1f, 0f, 0.5f }, true, 0.25f), 2, header, nodes);
    BifsNode rectangle = new DefaultsType77();
    rectangle.fields[0] = new Vec2Field(100f, 50f);
    BifsNode shape = def(new DualBox(new SequenceBox(material, null), rectangle), 3, header, nodes);
    group.addChild(transform);
    transform.addChild(shape);
    if (withUse)
      group.addChild(new BifsNode(3, header, nodes, group, 0));

    // The route runs from node 1, field 4 to node 2, field 3, with route id 7, as the decoded
    // assertions check.
    RouteInsert route = new RouteInsert();
    route.route = new Route(1, 4, 2, 3, 7);   // Transform2D.rotationAngle to Material2D.transparency
    ElementList unit = new ElementList(new DescriptorEncoder(group));
    unit.addElement(route);
    BitBuffer out = new BitBuffer(256);
    unit.write(out, header, nodes);
    return bytes(out);
  }

  private BifsCommand[] decode(byte[] data, Hashtable nodes) throws RouteParseException
  {
    // The decoding list gets the same header and a table that the parse fills with every DEF'd
    // node; the assertSame on node 1 depends on this.
    ElementList unit = new ElementList(header, nodes);
    unit.parse(new BitBuffer(data));
    return unit.toArray();
  }

  @Test
  void sceneWithDefUseAndRouteRoundTrips() throws Exception
  {
    Hashtable nodes = new Hashtable();
    // The encoder and decoder use separate tables, so the DEF and USE ids have to travel in the
    // bits.
    BifsCommand[] commands = decode(encodeScene(new Hashtable(), true), nodes);
    assertEquals(2, commands.length);
    DescriptorEncoder scene = (DescriptorEncoder) commands[0];
    RouteInsert route = (RouteInsert) commands[1];

    assertTrue(scene.descriptor instanceof DefaultsType45);
    // Field 2 holds the children: the transform and the USE.
    BoxChildList children = (BoxChildList) scene.descriptor.getField(2);
    assertEquals(2, children.size());
    DefaultsType94 transform = (DefaultsType94) children.getChild(0);
    assertSame(transform, nodes.get(Integer.valueOf(1)));
    assertEquals(0.5f, ((SFFloat) transform.getField(4)).value);
    assertEquals(-20f, ((Vec2Field) transform.getField(7)).y);
    // Scale was never set when encoding, so the decoded value 1 comes from the node's default.
    assertEquals(1f, ((Vec2Field) transform.getField(5)).x);   // default scale
    DualBox shape = (DualBox) ((BoxChildList) transform.getField(2)).getChild(0);
    assertEquals(3, shape.nodeId);
    MaterialNode material = (MaterialNode) ((SequenceBox) shape.getField(0)).getField(0);
    assertEquals(2, material.nodeId);
    assertEquals(0.5f, ((SFColor) material.getField(0)).blue);
    assertTrue(((SFBoolField) material.getField(1)).value);
    assertEquals(0.25f, ((SFFloat) material.getField(3)).value);
    assertEquals(100f, ((Vec2Field) ((DefaultsType77) shape.getField(1)).getField(0)).x);
    BifsNode use = (BifsNode) children.getChild(1);
    assertTrue(use.isDefault);
    assertEquals(3, use.nodeId);

    assertEquals(1, route.route.fromNode);
    assertEquals(2, route.route.toNode);
    assertEquals(7, route.route.definitionId);
    // The decoded route holds mode-specific field codes, and getFieldId turns them back into field
    // numbers: type 94 in mode 2 gives field 4, and type 59 in mode 1 gives field 3.
    assertEquals(4, BitPacking.getFieldId(94, route.route.fromFieldIndex, 2));
    assertEquals(3, BitPacking.getFieldId(59, route.route.toFieldIndex, 1));
  }

  @Test
  void fieldReplacementRoundTrips() throws Exception
  {
    Hashtable sent = new Hashtable();
    Hashtable received = new Hashtable();
    // Decoding the scene first puts node 1 into received, which the replacement needs when it is
    // decoded.
    decode(encodeScene(sent, true), received);

    ReplaceFieldCommand replace = new ReplaceFieldCommand();
    replace.nodeId = 1;
    // The code of Transform2D's field 7 in mode 1 is what the command stores.
    replace.fieldIndex = BitPacking.getFieldCode(94, 7, 1);   // Transform2D.translation
    replace.value = new Vec2Field(5f, 6f);
    BitBuffer out = new BitBuffer(64);
    new ElementList(replace).write(out, header, sent);

    ReplaceFieldCommand back = (ReplaceFieldCommand) decode(bytes(out), received)[0];
    assertEquals(1, back.nodeId);
    assertEquals(replace.fieldIndex, back.fieldIndex);
    assertEquals(6f, ((Vec2Field) back.value).y);
  }

  @Test
  void documentDecoderAndEncoderReproduceTheAccessUnit(@TempDir Path dir)
    throws Exception
  {
    // The scene is built without the USE child.
    byte[] data = encodeScene(new Hashtable(), false);
    DeferredDocument doc = new DeferredDocument();
    SceneNode root = doc.createElement("root");
    doc.appendChild(root);
    SceneNode config = doc.createElement("bifsConfig");
    root.appendChild(config);
    config.setAttribute("nodeIdBits", "5");
    config.setAttribute("routeIdBits", "5");
    config.setAttribute("commandStream", "true");
    // The bifsConfig values match the test header, and the test expects decodeBuffer to return 0
    // for the whole buffer.
    assertEquals(0, new BifsCommandDecoder(doc).decodeBuffer(data, 0, data.length, new double[] { 0 }));
    SceneNode transform = (SceneNode) doc.getElementsByTagName("Transform2D").item(0);
    assertEquals("10.0 -20.0", transform.getAttribute("translation"));
    // The route's departure field is written to the document as the code 4.
    assertEquals("4", ((SceneNode) doc.getElementsByTagName("InsertRoute").item(0)).getAttribute("departureField"));

    Path file = dir.resolve("bifs.bin");
    SampleSink sink = new SampleSink();
    sink.open(file.toString());
    int[] sizes = new int[1];
    // Encoding the decoded document into a file must give back exactly the original access unit
    // bytes.
    assertEquals(0, new BifsEncoder(doc, sink, 0, ' ').encodeCommands(1, 0, new double[] { -1, -1 }, sizes));
    sink.close();
    assertArrayEquals(data, Files.readAllBytes(file));
  }

  @Test
  void accessUnitCutShortIsRefused() throws Exception
  {
    byte[] data = encodeScene(new Hashtable(), true);
    // Only the first half of the encoded bytes is kept.
    byte[] cut = new byte[data.length / 2];
    System.arraycopy(data, 0, cut, 0, cut.length);
    ByteArrayOutputStream text = new ByteArrayOutputStream();
    new AccessUnitPrinter(new ElementList(header, new Hashtable())).print(0, new PrintStream(text), cut);
    assertEquals("[ INVALID BIFS ACCESS UNIT ]", text.toString().trim());
  }

  @Test
  void nodeTypesEscapeToTheirVersionAndUnknownCodesAreRefused() throws Exception
  {
    BitBuffer out = new BitBuffer(8);
    BitPacking.writeHeader(out, 0, 118);   // MediaControl, a version 2 node, as SF2DNode
    BitPacking.writeHeader(out, 18, 77);   // Rectangle as SFGeometryNode
    BitBuffer in = new BitBuffer(bytes(out));
    // readType gives back the same type numbers, so the escape used for the version 2 node is
    // undone on reading.
    assertEquals(118, BitPacking.readType(in, 0));
    assertEquals(77, BitPacking.readType(in, 18));

    BitBuffer bad = new BitBuffer(new byte[] { (byte) 0xFF });
    assertThrows(RouteParseException.class, () -> BitPacking.readType(bad, 20));   // SFMaterialNode code 3
  }

  @Test
  void fieldCodesOfEachModeMapBackToTheirFields()
  {
    // Transform2D: addChildren/removeChildren are eventIns, the rest exposedFields
    assertEquals(-1, BitPacking.getFieldCode(94, 0, 0));
    assertEquals(0, BitPacking.getFieldCode(94, 2, 0));
    assertEquals(4, BitPacking.getFieldCode(94, 4, 1));
    assertEquals(2, BitPacking.getFieldCode(94, 4, 2));
    assertEquals(3, BitPacking.getFieldIndexBits(94, 1));   // 8 IN fields
    // For node type 91, every field with a code in a mode (code 0 or above) must map back to the
    // same field through getFieldId, so the two lookups are inverses.
    for (int mode = 0; mode < 3; mode++)
      for (int f = 0; f < BitPacking.getFieldCount(91); f++)
        if (BitPacking.getFieldCode(91, f, mode) >= 0)
          assertEquals(f, BitPacking.getFieldId(91, BitPacking.getFieldCode(91, f, mode), mode));
  }

  @Test
  void listDescriptionNamesFieldsByTheirDefCode() throws Exception
  {
    // Rectangle in SFGeometryNode: not reused, code, no id, list description: size then end
    BitBuffer out = new BitBuffer(16);
    out.writeBoolean(false);
    BitPacking.writeHeader(out, 18, 77);
    out.writeBoolean(false);
    out.writeBoolean(false);
    out.writeBoolean(false);
    // Field 0 of the rectangle, its size, is written as its code in mode 0 and followed by the
    // value; the final true ends the list.
    BitPacking.writeIndex(out, 77, 0, 0);
    new Vec2Field(3f, 4f).write(out);
    out.writeBoolean(true);
    // Reading with context 18 must match the context the header was written with.
    BifsNode node = BifsNode.read(new BitBuffer(bytes(out)), header, new Hashtable(), null, 18);
    assertEquals(4f, ((Vec2Field) node.getField(0)).y);
  }

  @Test
  void singleAndMultipleValuesOfEachKindRoundTrip() throws Exception
  {
    VideoBox movie = new VideoBox(12);   // MFURL by object descriptor
    movie.fields[2] = new DoubleField(1.5);
    BifsNode info = new DefaultPropertyTable();
    info.fields[1] = new SFString("title");
    BifsNode choice = new DefaultsType86();
    choice.fields[1] = new IntField(3);
    BitBuffer out = new BitBuffer(256);
    // The context passed to setParent before writing is the one each read below must use: 25, 30
    // and 0.
    movie.setParent(null, 25);
    movie.write(out);
    info.setParent(null, 30);
    info.write(out);
    choice.setParent(null, 0);
    choice.write(out);

    BitBuffer in = new BitBuffer(bytes(out));
    Hashtable nodes = new Hashtable();
    BifsNode m = BifsNode.read(in, header, nodes, null, 25);
    // Field 4 holds the URL list, whose single entry is enabled and carries the object descriptor
    // 12 given to the constructor.
    TagValue url = (TagValue) ((BoxChildList) m.getField(4)).getChild(0);
    assertTrue(url.enabled);
    assertEquals(12, url.value);
    assertEquals(1.5, ((DoubleField) m.getField(2)).value);
    assertEquals("title", ((SFString) BifsNode.read(in, header, nodes, null, 30).getField(1)).getString());
    assertEquals(3, ((IntField) BifsNode.read(in, header, nodes, null, 0).getField(1)).value);
  }
}
