/*
 * Encodes and decodes a scene with two TemporalGroups, hands its root to a started scene manager
 * and advances scene time with setVolumeScript, checking when the inner TemporalTransform is
 * active. Only the first group holds the transform; the second is empty, with its fields 3 and 5
 * set to false and true.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import org.junit.jupiter.api.Test;

/** A scene's TemporalGroup timed by the scene's script handler (the FlexTime manager) as the renderer drives it. */
class TemporalSceneTest
{
  @Test
  void temporalTransformRunsForItsOptimalDurationFromTheGroupStart() throws Exception
  {
    // Group { TemporalGroup (costart) { TemporalTransform (optimalDuration 2) }, TemporalGroup (meet) {} },
    // coded and decoded
    DefaultsType112 part = new DefaultsType112();
    // Field 5 of the transform is the optimal duration, 2.0.
    part.fields[5] = new DoubleField(2.0);
    DefaultsType113 timing = new DefaultsType113();
    timing.addChild(part);
    DefaultsType113 emptySequence = new DefaultsType113();
    emptySequence.fields[3] = new SFBoolField(false);
    emptySequence.fields[5] = new SFBoolField(true);
    DefaultsType45 root = new DefaultsType45();
    root.addChild(timing);
    root.addChild(emptySequence);
    BitBuffer out = new BitBuffer(1024);
    root.write(out);
    out.flush();
    BifsNode decoded = BifsNode.read(new BitBuffer(out.buffer), new BitfieldHeader(5, 5, false), new Hashtable(), null, 0);

    SceneManager scene = (SceneManager) new Player(new EngineContext()).getSceneControl();
    scene.start();
    DefUseNode top = NodeFactory.decodeNode(decoded);
    // setRoot comes after start and before any time is given, and the transform is still inactive
    // at that point.
    scene.setRoot(top, 0L);
    GroupNode group = (GroupNode) top.getElement();
    ScriptableNode temporalGroup = (ScriptableNode) ((DefUseNode) group.children2.getItemVector().elementAt(0)).getElement();
    SceneAware transform = (SceneAware) temporalGroup.getChildNodes()[0];
    assertFalse(transform.active.getValue());

    scene.setVolumeScript(0.0);
    // At time 0 the transform starts at speed 1; it is still active at 1500 and inactive at 2500,
    // on either side of the 2-second duration counted as 2000.
    assertTrue(transform.active.getValue());
    assertEquals(1f, transform.speed.getValue());
    scene.setVolumeScript(1500.0);
    assertTrue(transform.active.getValue());
    scene.setVolumeScript(2500.0);
    assertFalse(transform.active.getValue());
  }
}
