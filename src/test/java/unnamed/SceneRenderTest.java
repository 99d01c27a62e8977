package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class SceneRenderTest
{
  /** REPLACE SCENE BY Group { Shape { Appearance { Material2D red filled } Rectangle 100x50 } } in a 200x200 pixel scene. */
  @Test
  void playerDrawsFilledRectangle() throws Exception
  {
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
    DefaultsType77 rectangle = new DefaultsType77();
    rectangle.fields[0] = new Vec2Field(100f, 50f);
    BufferedImage shot = draw(rectangle, 0, 0);
    int cx = shot.getWidth() / 2, cy = shot.getHeight() / 2;
    assertEquals(0xff0000, shot.getRGB(cx, cy) & 0xffffff);
    assertEquals(0xff0000, shot.getRGB(cx + 40, cy + 20) & 0xffffff);
    assertNotEquals(0xff0000, shot.getRGB(cx + 60, cy) & 0xffffff);
    assertNotEquals(0xff0000, shot.getRGB(cx, cy + 30) & 0xffffff);
  }

  /** Curve2D { point [-60 0, -60 60, 0 60, 0 0, 60 -60, 60 0] type [2 3] }, filled red: the smooth segment's lobe is filled too. */
  @Test
  void playerFillsSmoothCurveSegment() throws Exception
  {
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
    float[] xy = { -60, 0, -60, 60, 0, 60, 0, 0, 60, -60, 60, 0 };
    BoxChildList points = new BoxChildList();
    for (int i = 0; i < xy.length; i += 2)
      points.addChild(new Vec2Field(xy[i], xy[i + 1]));
    DefaultsType24 coords = new DefaultsType24();
    coords.fields[0] = points;
    BoxChildList types = new BoxChildList();
    types.addChild(new IntField(2));
    types.addChild(new IntField(3));
    DefaultsType27 curve = new DefaultsType27();
    curve.fields[0] = coords;
    curve.fields[2] = types;
    coords.setParent(curve, 7);
    BufferedImage shot = draw(curve, -30, -20);
    int cx = shot.getWidth() / 2, cy = shot.getHeight() / 2;
    assertEquals(0xff0000, shot.getRGB(cx - 30, cy - 20) & 0xffffff);
    assertEquals(0xff0000, shot.getRGB(cx + 30, cy + 20) & 0xffffff);
    assertNotEquals(0xff0000, shot.getRGB(cx + 30, cy - 20) & 0xffffff);
  }

  /** plays REPLACE SCENE BY Group { Shape { Appearance { Material2D red filled } geometry } } and returns the frame once (dx, dy) off its centre is red */
  private static BufferedImage draw(BifsNode geometry, int dx, int dy) throws Exception
  {
    DefaultsType45 root = new DefaultsType45();
    root.addChild(new DualBox(new SequenceBox(new MaterialNode(new float[] { 1f, 0f, 0f }, true, 0f), null), geometry));
    BitBuffer out = new BitBuffer(1024);
    root.write(out);
    out.flush();
    BifsNode top = BifsNode.read(new BitBuffer(out.buffer), new BitfieldHeader(5, 5, true), new Hashtable(), null, 0);

    EngineContext clock = new EngineContext();
    clock.initialize();
    Player player = new Player(clock);
    Frame frame = new Frame();
    Canvas canvas = player.getCanvas();
    frame.add(canvas);
    frame.setSize(240, 240);
    frame.setVisible(true);
    try
    {
      player.start();
      SceneOps scene = player.getSceneControl();
      scene.setContext(null, null, null, clock);
      scene.setPixelMetric(true);
      scene.setSize(200, 200);
      // under the scene's lock, as the scene stream's handler applies commands while the renderer runs
      synchronized (scene)
      {
        PacketHandler.create(new DescriptorEncoder(top), 0L).process(scene);
      }
      clock.reset();
      // the renderer draws on its own thread: wait (up to 10 s) until its frame holds the shape
      BufferedImage shot = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
      int cx = shot.getWidth() / 2 + dx, cy = shot.getHeight() / 2 + dy;
      for (int i = 0; i < 100 && (shot.getRGB(cx, cy) & 0xffffff) != 0xff0000; i++)
      {
        Thread.sleep(100);
        java.awt.Graphics g = shot.getGraphics();
        g.setClip(0, 0, shot.getWidth(), shot.getHeight());
        canvas.paint(g);
        g.dispose();
      }
      return shot;
    }
    finally
    {
      player.shutdown();
      frame.dispose();
    }
  }
}
