package unnamed;

/**
 * The values of one elementary stream that Mpeg4DataUriSource turns into an ES descriptor for the
 * ISMA IOD: its ES id, stream and object type, buffer size, bitrates and decoder specific info.
 */
public class HandlerWithEsId
{
  public int esId;
  public int streamType;
  public int objectType;
  public int bufferSize;
  public int avgBitrate;
  public int maxBitrate;
  public byte[] decoderSpecificInfo;
  public String url;

  public HandlerWithEsId(int esId, int streamType, int objectType, int bufferSize, int avgBitrate, int maxBitrate,
      byte[] decoderSpecificInfo, String url)
  {
    this.esId = esId;
    this.streamType = streamType;
    this.objectType = objectType;
    this.bufferSize = bufferSize;
    this.avgBitrate = avgBitrate;
    this.maxBitrate = maxBitrate;
    this.decoderSpecificInfo = decoderSpecificInfo;
    this.url = url;
  }
}
