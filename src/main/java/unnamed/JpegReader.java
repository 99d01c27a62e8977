package unnamed;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;

/*
 * Reads a JPEG file as a visual stream of one access unit, the whole image.
 */

public class JpegReader extends StillImageReader
{
  public void open(int trackId, InputStream input) throws IOException
  {
    super.open(trackId, input);
    image = readAll();
    if (image.length < 4 || (image[0] & 0xFF) != 0xFF || (image[1] & 0xFF) != 0xD8)
      throw new IOException("Invalid JPEG image");
    // Walk the markers up to the frame header (SOF0..SOF15 but DHT, JPG and DAC)
    int i = 2;
    while (i + 9 < image.length && (image[i] & 0xFF) == 0xFF)
    {
      int marker = image[i + 1] & 0xFF;
      if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC)
      {
        size = new Dimension(u16(i + 7), u16(i + 5));
        break;
      }
      i += 2 + u16(i + 2);
    }
  }

  public int getCodecId()
  {
    return 0x6C;
  }
}
