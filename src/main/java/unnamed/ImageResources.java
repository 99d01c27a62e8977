package unnamed;

import java.awt.Image;

/**
 * The control bar's button images: five buttons (play, pause, stop, rewind, forward) with four
 * states each (normal, roll-over, pressed, disabled), cut from one strip of 16-pixel frames. The
 * strip's image string is empty in the code, as ImageProvider's are; then each frame is
 * ImageLoader's blank placeholder.
 */
public class ImageResources
{
  private static final int FRAME_COUNT = 20;

  public static Image[] loadImages(boolean wait)
  {
    Image[] images = ImageLoader.loadStrip("", wait, 16);
    if (images == null || images.length < FRAME_COUNT)
    {
      images = new Image[FRAME_COUNT];
      for (int i = 0; i < FRAME_COUNT; i++)
      {
        images[i] = ImageLoader.loadImage("", wait);
      }
    }
    return images;
  }
}
