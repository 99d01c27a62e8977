/*
 * Value holder for one stream. The shorter constructor delegates with a null frameInfo, so readers
 * of frameInfo must allow for null.
 */
package unnamed;

// What a DMIF service tells about one of its elementary streams
public class StreamParams
{
  public int trackId;
  public int streamType;
  public int objectType;
  public int bufferSize;
  public byte[] config;
  public FrameInfo frameInfo;

  public StreamParams(int trackId, int streamType, int objectType, int bufferSize, byte[] config)
  {
    this(trackId, streamType, objectType, bufferSize, config, null);
  }

  public StreamParams(int trackId, int streamType, int objectType, int bufferSize, byte[] config, FrameInfo frameInfo)
  {
    this.trackId = trackId;
    this.streamType = streamType;
    this.objectType = objectType;
    this.bufferSize = bufferSize;
    // The array is stored as given, not copied.
    this.config = config;
    this.frameInfo = frameInfo;
  }
}
