package unnamed;

import java.awt.Image;
import java.awt.Insets;

// A video object's entry: its decoder hands on the picture sizes and itself as the frame source, and at each
// frame's time the entry takes the frame into the image that the MovieTexture nodes show.
public class VideoSurface extends ImageOverlay implements ImageSource
{
  private FrameSource frames;
  private PixelBuffer surface;
  private final PixelConverter converter = new YuvToArgbConverter();
  private int stride;
  private int width;
  private int height;
  private int frameCount;
  private int shownCount;

  /** Takes the sizes (decoded width and height, then shown width and height) and the frame source. */
  public synchronized void handle(Object first, Object second)
  {
    Insets size = (Insets) first;
    frames = (FrameSource) second;
    stride = size.top;
    width = size.bottom;
    height = size.right;
    surface = Widget.hasGraphics2D ? (PixelBuffer) new PackedIntImage() : new AnimatedImageSurface();
    surface.allocate(width, height);
  }

  /** Shows the frame just decoded. */
  public synchronized void start()
  {
    if (surface == null)
    {
      return;
    }
    if (!frames.fill(surface.pixels))
    {
      FrameBuffer frame = frames.getSettings();
      converter.blitBytes(stride, stride >> 1, width, height, frame.yPlane, frame.uPlane, frame.vPlane, surface.pixels);
    }
    surface.render();
    frameCount++;
  }

  public void stop()
  {
  }

  public void release()
  {
  }

  public synchronized Image getImage()
  {
    shownCount = frameCount;
    return surface == null ? null : surface.image;
  }

  /** True while a frame is there that has not been taken. */
  public synchronized boolean isReady()
  {
    return frameCount != shownCount;
  }

  public boolean isLoaded()
  {
    return frameCount > 0;
  }

  public boolean isAnimated()
  {
    return true;
  }

  public boolean isMirrorX()
  {
    return false;
  }

  public boolean isMirrorY()
  {
    return false;
  }
}
