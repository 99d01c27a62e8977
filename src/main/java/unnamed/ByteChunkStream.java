package unnamed;

/**
 * Reads bytes from an in-memory buffer.
 *
 */
public final class ByteChunkStream
{
  public int length;

  private byte[] data;
  private int    position;


  /**
   * Basic constructor
   */
  public ByteChunkStream(final int totalSize, final byte[] streamData)
  {
    length = totalSize;
    data = streamData;
    position = 0;
  }


  /**
   * Returns true when all data has been read.
   */
  public boolean atEnd()
  {
    return position >= data.length;
  }


  /**
   * Read bytes from the stream.  Returns the number of bytes copied, or -1
   * if no more data is available.
   */
  public int read(byte[] buffer, int offset, int readCount)
  {
    if ( readCount > 0 )
    {
      if ( readCount > (data.length - position) )
      {
        readCount = data.length - position;
      }
      
      if ( (data.length - position) > 0 )
      {
        System.arraycopy(data, position, buffer, offset, readCount);
        position += readCount;
      }
      else
      {
        readCount = -1;
      }
    }

    return readCount;
  }
}

// end of file
