package unnamed;

import java.io.PrintStream;
import java.util.Hashtable;

// A scene stream's target: takes each decoded BIFS access unit from the stream's decoder and, at its time,
// carries its commands out on the scene; it also decodes the command buffers that scene nodes hand on.
// As a media object's entry it holds the image that the object's decoder hands on, for the texture nodes.
public class BifsStreamHandler extends PlaybackComponent implements BifsHandler, ImageSource
{
  private ImageInfo picture;
  private final SceneOps scene;
  private final LinkListener links;
  private StreamSyncManager clock;
  private BitfieldHeader header;
  private ElementList decoder;

  /** A media object's entry with no scene of its own. */
  public BifsStreamHandler()
  {
    this(null, null, null);
  }

  public BifsStreamHandler(SceneOps scene, StreamSyncManager clock, LinkListener links)
  {
    this.scene = scene;
    this.clock = clock;
    this.links = links;
    if (scene != null)
    {
      scene.setContext(this, links, null, clock);
    }
  }

  /** Gives the scene the session's media objects (from the object descriptor stream) and its clock. */
  public void setContext(HandlerRegistry registry, StreamSyncManager clock)
  {
    this.clock = clock;
    if (scene != null)
    {
      scene.setContext(this, links, registry, clock);
    }
  }

  /** The stream's decoder hands its configuration and itself. */
  public void handle(Object first, Object second)
  {
    if (second instanceof ImageInfo)
    {
      picture = (ImageInfo) second;
      return;
    }
    header = (BitfieldHeader) first;
    decoder = (ElementList) second;
    // the scene stream's BIFS config: pixel metric and the scene's size
    if (scene != null && header != null && header.hasExtension)
    {
      scene.setPixelMetric(header.extensionFlag);
      if (header.extensionPresent)
      {
        scene.setSize(header.extensionValue, header.extensionValueTwo);
      }
    }
  }

  /** Carries out the commands of the access unit just decoded. */
  public void start()
  {
    if (decoder != null)
    {
      apply(decoder);
    }
  }

  private void apply(ElementList list)
  {
    if (scene == null)
    {
      return;
    }
    BifsCommand[] commands = list.toArray();
    // the renderer takes each frame's changes under the scene's lock: a command must not land in between
    synchronized (scene)
    {
      for (int i = 0; i < commands.length; i++)
      {
        PacketHandler.create(commands[i], list.offset).process(scene);
      }
    }
  }

  public void stop()
  {
  }

  public void release()
  {
    decoder = null;
  }

  public void dispatch()
  {
  }

  public java.awt.Image getImage()
  {
    return picture == null ? null : picture.getImage();
  }

  public boolean isReady()
  {
    return getImage() != null;
  }

  public boolean isMirrorX()
  {
    return false;
  }

  public boolean isMirrorY()
  {
    return false;
  }

  private ElementList newList()
  {
    return new ElementList(header, decoder == null ? new Hashtable() : decoder.table);
  }

  /** Decodes a buffer of BIFS commands (a Conditional's) and carries them out now. */
  public void decode(byte[] data)
  {
    if (header == null)
    {
      return;
    }
    ElementList list = newList();
    try
    {
      list.parse(new BitBuffer(data));
    }
    catch (RouteParseException ex)
    {
      return;
    }
    list.offset = clock == null ? 0L : clock.getTime();
    apply(list);
  }

  public void print(int indent, PrintStream output, byte[] data)
  {
    new AccessUnitPrinter(newList()).print(indent, output, data);
  }

  public void printXml(int indent, PrintStream output, byte[] data)
  {
    new AccessUnitPrinter(newList()).printXml(indent, output, data);
  }
}
