package unnamed;

import java.awt.Dimension;

/*
 * A still image file read as a visual stream of one access unit, the whole image; the JPEG and
 * PNG readers check the file and find its size.
 */

public abstract class StillImageReader extends MediaReader
{
  protected byte[] image;
  private boolean read;
  protected Dimension size = new Dimension(0, 0);

  protected int u16(int i)
  {
    return ((image[i] & 0xFF) << 8) | (image[i + 1] & 0xFF);
  }

  public MediaSample readPacket()
  {
    if (read)
      return null;
    read = true;
    return new MediaSample(image, image.length, 0L, getTimeBase(), true);
  }

  public Dimension getDimension()
  {
    return size;
  }

  public int getBitrate()
  {
    return image.length;
  }

  public PayloadBox getConfig()
  {
    return null;
  }

  public int getTimeBase()
  {
    return 1000;
  }

  public int getStreamType()
  {
    return 4;
  }
}
