// Replacement for the MPEG-4 video decoder core that NativeSourceAdapter drives (not in the tree): hands the
// stream headers and each video object plane on to jcodec's MPEG-4 Part 2 decoder (org.jcodec:jcodec) and
// keeps the last picture as YUV 4:2:0 planes of unsigned samples.
package unnamed;

import java.awt.Dimension;
import java.nio.ByteBuffer;

import org.jcodec.codecs.mpeg4.MPEG4Decoder;
import org.jcodec.codecs.mpeg4.MPEG4DecodingContext;
import org.jcodec.common.model.Picture;

public class Mpeg4VideoCore
{
  // the picture's own size, and the size of its planes (whole macroblocks)
  public Dimension defaultSize = new Dimension();
  public Dimension maxSize = new Dimension();
  public FrameHeader frameHeader;

  private final MPEG4Decoder decoder = new MPEG4Decoder();
  private int frames;

  // passes stream headers (and a picture that comes with them); true if they hold a video object layer
  public boolean write(byte[] data, int offset, int length) throws Exception
  {
    if (!readSize(data, offset, length))
    {
      return false;
    }
    decode(data, offset, length);
    return true;
  }

  // decodes one video object plane; returns the number of pictures it gave
  public int read(byte[] data, int offset, int length) throws Exception
  {
    if (frameHeader == null && !readSize(data, offset, length))
    {
      return 0;
    }
    return decode(data, offset, length);
  }

  // the number of pictures decoded so far
  public int getStatus()
  {
    return frames;
  }

  // reads the size from a video object layer header in the data, and sizes the planes for it
  private boolean readSize(byte[] data, int offset, int length)
  {
    MPEG4DecodingContext headers = new MPEG4DecodingContext();
    try
    {
      headers.readHeaders(ByteBuffer.wrap(data, offset, length));
    }
    catch (RuntimeException e)
    {
      return false;
    }
    if (headers.width <= 0 || headers.height <= 0)
    {
      return false;
    }
    int width = (headers.width + 15) & ~15;
    int height = (headers.height + 15) & ~15;
    defaultSize = new Dimension(headers.width, headers.height);
    if (frameHeader == null || width != maxSize.width || height != maxSize.height)
    {
      maxSize = new Dimension(width, height);
      frameHeader = new FrameHeader(width, height);
    }
    return true;
  }

  private int decode(byte[] data, int offset, int length)
  {
    // jcodec keeps the picture as a reference for the next ones: each picture gets planes of its own
    int size = maxSize.width * maxSize.height;
    byte[][] planes = { new byte[size], new byte[size / 4], new byte[size / 4] };
    Picture picture = decoder.decodeFrame(ByteBuffer.wrap(data, offset, length), planes);
    if (picture == null)
    {
      return 0;
    }
    // jcodec keeps each sample less 128
    copy(picture.getPlaneData(0), frameHeader.yPlane);
    copy(picture.getPlaneData(1), frameHeader.uPlane);
    copy(picture.getPlaneData(2), frameHeader.vPlane);
    frameHeader.frameIndex = ++frames;
    return 1;
  }

  private static void copy(byte[] from, byte[] to)
  {
    for (int i = Math.min(from.length, to.length) - 1; i >= 0; i--)
    {
      to[i] = (byte) (from[i] + 128);
    }
  }
}
