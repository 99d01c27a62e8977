/*
 * Builds a small scene by encoding nodes to bits, decoding them and turning the result into
 * runtime nodes, then checks field values, routes and sensor timing on it. buildScene runs before
 * each test and stores the transform, its group, the shape, the time sensor and the interpolator
 * in fields. Tests that pass values wire routes with setFieldFrom first, then move the clock with
 * setScale, whose argument is the point in time the clock reaches. A cycle interval of 2 and keys
 * 0 and 1 holding (0,0) and (100,50) produce every expected number below.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SceneRuntimeTest
{
  private GroupNode group;
  private Transform transform;
  private Shape shape;
  private TimeSensor clock;
  private KeyInterpolator mover;

  /**
   * Wraps the given values, in order, in a child list, the form the interpolator's key and
   * keyValue fields take.
   */
  private static BoxChildList list(ValueField... items)
  {
    BoxChildList l = new BoxChildList();
    for (ValueField v : items)
      l.addChild(v);
    return l;
  }

  /** Encodes Transform2D { Group { Shape { Appearance { Material2D } } } TimeSensor PositionInterpolator2D },
   *  decodes the bits and builds the runtime scene with NodeFactory. */
  @BeforeEach
  void buildScene() throws Exception
  {
    DefaultsType45 box = new DefaultsType45();
    box.addChild(new DualBox(new SequenceBox(new MaterialNode(new float[] { 1f, 0f, 0f }, true, 0f), null), null));
    DefaultsType91 sensor = new DefaultsType91();
    // Field 0 of the sensor carries the cycle interval of 2.0 that
    // builtSceneHoldsDecodedFieldValues reads back.
    sensor.fields[0] = new DoubleField(2.0);
    DefaultsType73 interp = new DefaultsType73();
    interp.fields[1] = list(new SFFloat(0f), new SFFloat(1f));
    // Keys 0 and 1 paired with positions (0,0) and (100,50), so a fraction f maps to (100f, 50f).
    interp.fields[2] = list(new Vec2Field(0f, 0f), new Vec2Field(100f, 50f));
    DefaultsType94 root = new DefaultsType94();
    root.addChild(box);
    root.addChild(sensor);
    root.addChild(interp);

    BitBuffer out = new BitBuffer(1024);
    root.write(out);
    out.flush();
    // Reads from the start of the written buffer; the flush before it pushes the last partial bits
    // into that buffer.
    BifsNode decoded = BifsNode.read(new BitBuffer(out.buffer), new BitfieldHeader(5, 5, false), new Hashtable(), null, 0);

    // The root's children come back in the order they were added (box, sensor, interpolator), each
    // wrapped in a DefUseNode, and the casts below rely on that order.
    transform = (Transform) NodeFactory.decodeNode(decoded).getElement();
    java.util.Vector kids = transform.children.getItemVector();
    assertEquals(3, kids.size());
    group = (GroupNode) ((DefUseNode) kids.elementAt(0)).getElement();
    clock = (TimeSensor) ((DefUseNode) kids.elementAt(1)).getElement();
    mover = (KeyInterpolator) ((DefUseNode) kids.elementAt(2)).getElement();
    shape = (Shape) ((DefUseNode) group.children2.getItemVector().elementAt(0)).getElement();
  }

  @Test
  void builtSceneHoldsDecodedFieldValues()
  {
    AppearanceNode2 look = (AppearanceNode2) shape.appearance.getElement();
    FilledPrimitive paint = (FilledPrimitive) look.material.getElement();
    assertArrayEquals(new float[] { 1f, 0f, 0f }, paint.emissiveColor.getRgb());
    assertTrue(paint.filled.getValue());
    assertEquals(2.0, clock.cycleInterval.getValue());
    assertArrayEquals(new float[] { 100f, 50f }, mover.keyValue.toPointArray()[1].getValues());
  }

  @Test
  void clockDrivesTranslationThroughRoutes() throws Exception
  {
    clock.setFieldFrom(6, mover, 0, false, 0);      // fraction_changed -> set_fraction
    mover.setFieldFrom(2, transform, 7, false, 0);  // value_changed -> translation

    // At 0.5 of a 2-second cycle the fraction is 0.25, so the translation is 0.25 of (100,50).
    clock.setScale(0.5);
    assertTrue(clock.isActive.getValue());
    assertArrayEquals(new float[] { 25f, 12.5f }, transform.translation.getValues());
    clock.setScale(1.0);
    assertArrayEquals(new float[] { 50f, 25f }, transform.translation.getValues());
    clock.setScale(2.5);  // past the only cycle: ends on the last key
    assertArrayEquals(new float[] { 100f, 50f }, transform.translation.getValues());
    assertFalse(clock.isActive.getValue());
    // Time stops at 2.0, the end of the only cycle, and stays there when the clock moves on to
    // 3.0.
    assertEquals(2.0, clock.time.getValue());
    clock.setScale(3.0);
    assertEquals(2.0, clock.time.getValue());
  }

  @Test
  void interpolatorWithoutKeysLeavesItsTargetAlone() throws Exception
  {
    // With an empty key list the interpolator passes nothing on, so translation keeps its decoded
    // (0,0) while the clock runs.
    mover.key.setFloats(new float[0]);
    clock.setFieldFrom(6, mover, 0, false, 0);
    mover.setFieldFrom(2, transform, 7, false, 0);
    clock.setScale(0.5);
    assertTrue(clock.isActive.getValue());
    assertArrayEquals(new float[] { 0f, 0f }, transform.translation.getValues());
  }

  @Test
  void routeToFieldOfOtherTypeIsRefused()
  {
    // Field 6 of the clock does not match the type of translation, and field 42 does not exist;
    // both routes are refused.
    assertThrows(RouteException.class, () -> clock.setFieldFrom(6, transform, 7, false, 0));
    assertThrows(RouteException.class, () -> clock.setFieldFrom(42, mover, 0, false, 0));
  }

  @Test
  void removedRouteNoLongerCarriesValues() throws Exception
  {
    clock.setFieldFrom(6, mover, 0, false, 0);
    mover.setFieldFrom(2, transform, 7, false, 0);
    // assignField with the same arguments as setFieldFrom removes that route; a second removal
    // finds no route and throws.
    mover.assignField(2, transform, 7, false, 0);
    clock.setScale(0.5);
    assertArrayEquals(new float[] { 0f, 0f }, transform.translation.getValues());
    assertThrows(RouteException.class, () -> mover.assignField(2, transform, 7, false, 0));
  }

  @Test
  void loopingSensorWrapsAndWaitsForStartTime() throws Exception
  {
    // With startTime 1.0 nothing runs at 0.5; at 1.5 the fraction is (1.5-1)/2 = 0.25; at 3.5 it
    // is (3.5-1)/2 = 1.25 cycles, wrapped to 0.25, and cycleTime is the second cycle's start, 1 +
    // 2 = 3.0.
    clock.loop.value = true;
    clock.startTime.value = 1.0;
    clock.setFieldFrom(6, mover, 0, false, 0);
    clock.setScale(0.5);
    assertFalse(clock.isActive.getValue());
    clock.setScale(1.5);
    assertEquals(0.25f, mover.setFraction.getValue());
    clock.setScale(3.5);  // 1.25 cycles after the start
    assertEquals(0.25f, mover.setFraction.getValue());
    assertEquals(3.0, clock.cycleTime.getValue());
    assertTrue(clock.isActive.getValue());
  }

  @Test
  void disablingAVisibilitySensorEndsItsActivityAndKeepsItInactive()
  {
    VisibilitySensor sensor = new VisibilitySensor();
    sensor.pointerEnter();
    assertTrue(sensor.isActive.getValue());
    sensor.enabled.value = false;
    // update must follow the assignment for the change to take effect; once disabled, a new
    // pointerEnter leaves it inactive.
    sensor.enabled.update();
    assertFalse(sensor.isActive.getValue());
    sensor.pointerEnter();
    assertFalse(sensor.isActive.getValue());
  }

  @Test
  void interpolationHoldsEndValuesOutsideTheKeys()
  {
    SFFloatValue[] keys = mover.key.toArray();
    VectorField[] values = mover.keyValue.toPointArray();
    // Below the first key the first value holds and above the last key the last value holds; 0.75
    // lies between keys 0 and 1, giving 0.75 of (100,50).
    assertArrayEquals(new float[] { 0f, 0f }, mover.interpolateArray(-0.5f, keys, values));
    assertArrayEquals(new float[] { 100f, 50f }, mover.interpolateArray(1.5f, keys, values));
    assertArrayEquals(new float[] { 75f, 37.5f }, mover.interpolateArray(0.75f, keys, values));
  }

  @Test
  void disabledTouchSensorStaysInactiveWhenPressed()
  {
    TouchSensor touch = new TouchSensor();
    // start() before enabled is set to true leaves the sensor inactive.
    touch.start();
    assertFalse(touch.isActive.getValue());
    touch.enabled.value = true;
    touch.start();
    assertTrue(touch.isActive.getValue());
  }
}
