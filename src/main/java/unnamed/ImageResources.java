package unnamed;

import java.awt.Image;

/**
 * The control bar's button images: five buttons (play, pause, stop, rewind, forward) with four
 * states each (normal, roll-over, pressed, disabled), cut from one strip of 16-pixel frames. The
 * strip's image string is empty in the code, as ImageProvider's are; then the strip is
 * ImageLoader's blank placeholder, which cuts into the twenty frames.
 */
public class ImageResources
{
  public static Image[] loadImages(boolean wait)
  {
    return ImageLoader.loadStrip("", wait, 16);
  }
}
