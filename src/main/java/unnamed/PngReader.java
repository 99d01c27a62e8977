package unnamed;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;

/*
 * Reads a PNG file as a visual stream of one access unit, the whole image.
 */

public class PngReader extends MediaReader
{
  private byte[] image;
  private boolean read;
  private Dimension size = new Dimension(0, 0);

  public void open(int trackId, InputStream input) throws IOException
  {
    super.open(trackId, input);
    image = readAll();
    if (image.length < 24 || (image[0] & 0xFF) != 0x89 || image[1] != 'P' || image[2] != 'N' || image[3] != 'G')
      throw new IOException("Invalid PNG image");
    // The IHDR chunk comes first: width and height, four bytes each
    size = new Dimension(u16(18), u16(22));
  }

  private int u16(int i)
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

  public int getCodecId()
  {
    return 0x6D;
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
