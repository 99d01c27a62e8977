package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** MSB-first bit reader over the bytes of a media file, for AacFrameReader's ADTS and ADIF headers. */
public class BitReader extends BitBuffer
{
  public BitReader(File file)
  {
    super(load(file));
  }

  // an unreadable file reads as empty
  private static byte[] load(File file)
  {
    try
    {
      return Files.readAllBytes(file.toPath());
    }
    catch (IOException e)
    {
      System.out.println("Error [" + e.getMessage() + "] reading media data file.");
      return new byte[0];
    }
  }

  public void reset()
  {
    rewind();
  }

  /** The next eight bits, or -1 at the end of the file. */
  public int readByte()
  {
    return getRemainingBits() < 8 ? -1 : readBits(8);
  }

  /** Whole bytes left. */
  public int available()
  {
    return getRemainingBits() >> 3;
  }

  public void close()
  {
  }
}
