package unnamed;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;

/*
 * Reads a PNG file as a visual stream of one access unit, the whole image.
 */

public class PngReader extends StillImageReader
{
  public void open(int trackId, InputStream input) throws IOException
  {
    super.open(trackId, input);
    image = readAll();
    if (image.length < 24 || (image[0] & 0xFF) != 0x89 || image[1] != 'P' || image[2] != 'N' || image[3] != 'G')
      throw new IOException("Invalid PNG image");
    // The IHDR chunk comes first: width and height, four bytes each
    size = new Dimension(u16(18), u16(22));
  }

  public int getCodecId()
  {
    return 0x6D;
  }
}
