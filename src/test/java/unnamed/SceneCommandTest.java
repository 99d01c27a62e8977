/*
 * Before each test, builds a Group holding a TimeSensor, a PositionInterpolator2D and a
 * Transform2D with node ids 2, 3 and 4. It encodes the group to bits, decodes it back, and
 * installs it in a SceneManager through a replace-scene command. Each test then applies route,
 * field or node commands through the same apply() path and checks the live elements fetched with
 * getNode(id).getElement(). Driving the sensor with setScale shows whether routes still carry
 * values from one node to the next.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import java.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SceneCommandTest
{
  private SceneManager scene;
  private GroupNode group;
  private TimeSensor clock;
  private KeyInterpolator mover;
  private Transform transform;

  /**
   * Gives a node a DEF id; the header stored as its descriptor is the same one used to read the
   * tree back.
   */
  private static void define(BifsNode node, int id, BitfieldHeader header)
  {
    node.hasNodeId = true;
    node.nodeId = id;
    node.descriptor = header;
  }

  /** REPLACE SCENE BY Group { DEF 2 TimeSensor, DEF 3 PositionInterpolator2D, DEF 4 Transform2D }, coded and decoded. */
  @BeforeEach
  void replaceScene() throws Exception
  {
    BitfieldHeader header = new BitfieldHeader(5, 5, false);
    DefaultsType91 sensor = new DefaultsType91();
    // Field 0 of the sensor is its cycle interval, as the field-replace test confirms by reading
    // cycleInterval.
    sensor.fields[0] = new DoubleField(2.0);
    DefaultsType73 interp = new DefaultsType73();
    BoxChildList keys = new BoxChildList();
    keys.addChild(new SFFloat(0f));
    keys.addChild(new SFFloat(1f));
    BoxChildList values = new BoxChildList();
    values.addChild(new Vec2Field(0f, 0f));
    values.addChild(new Vec2Field(100f, 50f));
    // Two keys and two key values: the interpolator runs from (0, 0) at key 0 to (100, 50) at key
    // 1.
    interp.fields[1] = keys;
    interp.fields[2] = values;
    DefaultsType94 move = new DefaultsType94();
    DefaultsType45 root = new DefaultsType45();
    root.addChild(sensor);
    root.addChild(interp);
    root.addChild(move);
    root.descriptor = header;
    define(sensor, 2, header);
    define(interp, 3, header);
    define(move, 4, header);
    // The tree is written and read back, so the scene is built from decoded nodes rather than from
    // the objects made here.
    BitBuffer out = new BitBuffer(1024);
    root.write(out);
    out.flush();
    BifsNode top = BifsNode.read(new BitBuffer(out.buffer), header, new Hashtable(), null, 0);

    // A fresh scene per test, with a listener that ignores every renderer notification.
    scene = new SceneManager(null, false, new QuietListener(), new EngineContext());
    apply(new DescriptorEncoder(top));
    clock = (TimeSensor) scene.getNode(2).getElement();
    mover = (KeyInterpolator) scene.getNode(3).getElement();
    transform = (Transform) scene.getNode(4).getElement();
    // The group has no node id, so it is reached through the interpolator's owner chain.
    group = (GroupNode) ((GroupNode) mover.owner.owner2.owner);
  }

  private void apply(BifsCommand command)
  {
    // Each command is processed through a handler created at time 0, as a stream command would be.
    PacketHandler.create(command, 0L).process(scene);
  }

  private static Route route(int from, int out, int to, int in, int id)
  {
    // The constructor's two zero field indexes are overwritten directly on the Route.
    Route r = new Route(from, 0, to, 0, id);
    r.fromFieldIndex = out;
    r.toFieldIndex = in;
    return r;
  }

  @Test
  void routeCommandsConnectAndDisconnect()
  {
    RouteInsert first = new RouteInsert();
    first.route = route(2, 6, 3, 0, 20);      // fraction_changed -> set_fraction
    apply(first);
    RouteInsert second = new RouteInsert();
    second.route = route(3, 2, 4, 7, 21);     // value_changed -> translation
    apply(second);
    // With both routes in place, a change of the sensor reaches the transform's translation
    // through the interpolator.
    clock.setScale(0.5);
    assertArrayEquals(new float[] { 25f, 12.5f }, transform.translation.getValues());

    DeleteRouteCommand delete = new DeleteRouteCommand();
    delete.routeId = 21;
    // Deleting route 21 cuts the interpolator off from the transform, so the next sensor change
    // leaves the translation as it was.
    apply(delete);
    clock.setScale(1.0);
    assertArrayEquals(new float[] { 25f, 12.5f }, transform.translation.getValues());

    ReplaceRouteCommand replace = new ReplaceRouteCommand();
    replace.routeId = 20;
    replace.replacement = route(2, 6, 4, 7, 20); // wrong type: refused, the old route is gone
    apply(replace);
    clock.setScale(1.5);
    // set_fraction still holds the value it had before the replace, so the change to 1.5 no longer
    // reaches the interpolator through route 20.
    assertEquals(0.5f, mover.setFraction.getValue());
  }

  @Test
  void fieldReplaceAndNodeDelete()
  {
    ReplaceFieldCommand replace = new ReplaceFieldCommand();
    replace.nodeId = 2;
    replace.fieldIndex = 0;
    replace.value = new DoubleField(4.0);
    apply(replace);
    assertEquals(4.0, clock.cycleInterval.getValue());

    // The children vector is taken before the delete; its size afterwards shows the group's own
    // list shrinks in place, from three children to two.
    Vector kids = group.children2.getItemVector();
    DeleteIdCommand delete = new DeleteIdCommand();
    delete.nodeId = 3;
    apply(delete);
    assertNull(scene.getNode(3));
    assertEquals(2, kids.size());
    // The sibling transform keeps both its id and its element after the delete.
    assertSame(transform, scene.getNode(4).getElement());
  }

  @Test
  void nodeReplaceDefinesTheNewNode()
  {
    ReplaceNodeCommand replace = new ReplaceNodeCommand();
    replace.nodeId = 4;
    // The replacing Transform2D is given DEF id 5, and the scene dump lists it under that id.
    replace.replacement = new DefaultsType94();
    define(replace.replacement, 5, new BitfieldHeader(5, 5, false));
    apply(replace);
    java.io.ByteArrayOutputStream dump = new java.io.ByteArrayOutputStream();
    scene.writeDump(new java.io.PrintStream(dump, true));
    assertTrue(dump.toString().contains("DEF ID5 Transform2D"), dump.toString());
  }

  /** The scene's view of the renderer: accepts every notification. */
  private static final class QuietListener implements ElementListener
  {
    /**
     * The tests read element state directly, so no notification needs to act.
     */
    public void updateBinding(AbstractElement e) {}
    public void markFocused(AbstractElement e) {}
    public void markUnfocused(AbstractElement e) {}
    public void markLayoutDirty(AbstractElement e) {}
    public void refreshFor(DefUseNode n) {}
    public void replaceContent(DefUseNode n) {}
    public void setSize(int w, int h) {}
    public void resetContent(DefUseNode n) {}
    public void requestRelayout() {}
    public void setFixedSize(boolean b) {}
    public void rebuildChild(Shape s) {}
    public void markMeasureDirty() {}
    public void markForceLayout() {}
    public void markStyleDirty(AbstractElement e) {}
    public void markPendingUpdate(AbstractElement e) {}
  }
}
