/*
 * Runs a scene stream end to end: one packet of garbage and one coded scene-replacement unit go
 * into a ring buffer, a reader pulls them through the stream handler into a scene manager, and the
 * test polls until the node with ID 2 appears. The timing context, the sync manager and its
 * channel 1 are set up before the stream and reader are built on them, and the reader is stopped
 * before the assertions.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import org.junit.jupiter.api.Test;

class SceneStreamTest
{
  /** A BIFS access unit REPLACE SCENE BY Group { DEF 2 TimeSensor }. */
  private static byte[] sceneUnit(BitfieldHeader header) throws Exception
  {
    DefaultsType91 sensor = new DefaultsType91();
    // ID 2 is the value the test later looks up with getNode(2).
    sensor.hasNodeId = true;
    sensor.nodeId = 2;
    sensor.descriptor = header;
    DefaultsType45 root = new DefaultsType45();
    root.descriptor = header;
    root.addChild(sensor);
    BitBuffer bits = new BitBuffer(1024);
    root.write(bits);
    bits.flush();
    // Decoding the freshly encoded bits gives the node form that ElementList wraps as a scene
    // command.
    BifsNode top = BifsNode.read(new BitBuffer(bits.buffer), header, new Hashtable(), null, 0);
    BitBuffer out = new BitBuffer(1024);
    new ElementList(new DescriptorEncoder(top)).write(out, header, new Hashtable());
    // Copies only the bytes written, so the unit handed to the stream has no trailing unused
    // buffer.
    byte[] unit = new byte[out.getBytesRead()];
    System.arraycopy(out.buffer, 0, unit, 0, unit.length);
    return unit;
  }

  /** The scene stream's units go buffer -> decoder -> handler -> scene; a damaged unit is skipped. */
  @Test
  void sceneStreamReplacesSceneAndSkipsDamagedUnit() throws Exception
  {
    BitfieldHeader header = new BitfieldHeader(5, 5, false);
    CodecConfig sl = new CodecConfig();
    sl.hasTimeFields = false;
    ByteSource es = new ByteSource(1, new MediaHandler(1, 3, 5000, 0L, 0L, header), sl);
    EngineContext time = new EngineContext();
    time.reset();
    StreamSyncManager sync = new StreamSyncManager(time);
    sync.configureChannel(1, 1, false, false, 0);
    sync.selectChannel(1);
    // A proxy listener whose every call returns null, so scene events go nowhere.
    SceneManager scene = new SceneManager(null, false, (ElementListener) java.lang.reflect.Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class[] { ElementListener.class }, (p, m, a) -> null), time);
    BifsStreamHandler handler = new BifsStreamHandler(scene, sync, null);
    RingBufferStream stream = new RingBufferStream(null, es, sync);
    AudioStreamReader reader = new AudioStreamReader(stream, sync, handler, header, new Hashtable());
    // Three 0xff bytes cannot decode as a unit; the valid unit written after them must still take
    // effect.
    byte[] damaged = { (byte) 0xff, (byte) 0xff, (byte) 0xff };
    stream.writePacket(damaged, 0, damaged.length, 0L, true);
    byte[] unit = sceneUnit(header);
    stream.writePacket(unit, 0, unit.length, 0L, true);
    // Polls at most 100 times 20 ms, two seconds, for the node.
    for (int i = 0; i < 100 && scene.getNode(2) == null; i++)
    {
      Thread.sleep(20);
    }
    reader.stop();
    assertNotNull(scene.getNode(2));
    assertTrue(scene.getNode(2).getElement() instanceof TimeSensor);
  }
}
