package unnamed;

import java.io.IOException;
import java.io.InputStream;

/*
 * The data of one enabled stream of an AVI file, read chunk by chunk through its AviReader
 */

public class AviStream extends InputStream
{
  private AviReader reader;
  private int streamNum;

  public AviStream(AviReader reader, int streamNum)
  {
    this.reader = reader;
    this.streamNum = streamNum;
  }

  public int read(byte[] b, int off, int len) throws IOException
  {
    if (reader == null)
      return -1;
    if (len == 0)
      return 0;
    return reader.readStream(streamNum, b, off, len);
  }

  public int read() throws IOException
  {
    byte[] b = new byte[1];
    int n = read(b, 0, 1);
    return n < 0 ? -1 : (b[0] & 0xFF);
  }

  public void close()
  {
    if (reader != null)
      reader.releaseStream(streamNum);
    reader = null;
  }
}
