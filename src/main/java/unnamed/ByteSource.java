/*
 * parseBody reads the descriptor body in bitstream order, and writeBody writes it back in the same
 * order. Each optional part's flag is derived from whether its field is non-zero or non-null.
 * computeBodySize counts the bytes writeBody will emit, so the three must change together.
 */
package unnamed;

/**
 * ES descriptor (tag 3): the elementary stream's id, its dependences, its decoder
 * config and its sync layer config. ES_ID_Inc and ES_ID_Ref extend it.
 */
public class ByteSource extends AbstractRecord
{
  /** Tags that stand for an elementary stream in an object descriptor. */
  public static final int[] supportedTags = { 3, 14, 15 };

  public int trackId;
  public int dependsOn;
  public String url;
  public int ocrTrackId;
  public int priority;
  public MediaHandler track;
  public CodecConfig codecConfig;

  public ByteSource(BitBuffer stream) throws Mp4FormatException
  {
    super(stream, 3);
  }

  public ByteSource(BitBuffer stream, int tag) throws Mp4FormatException
  {
    super(stream, tag);
  }

  public ByteSource(byte[] data, int length) throws Mp4FormatException
  {
    super(data, length, 3);
  }

  /** An ES descriptor as stored in a file, where the track id stands for the ES id. */
  public ByteSource(int trackId, byte[] data, int length) throws Mp4FormatException
  {
    this(data, length);
    this.trackId = trackId;
  }

  public ByteSource(int trackId, MediaHandler track, CodecConfig codecConfig)
  {
    super(3);
    this.trackId = trackId;
    this.track = track;
    this.codecConfig = codecConfig;
  }

  public ByteSource(int trackId, MediaHandler track, CodecConfig codecConfig, int dependsOn)
  {
    this(trackId, track, codecConfig);
    this.dependsOn = dependsOn;
  }

  public void setUri(String url)
  {
    this.url = url;
  }

  public int getObjectType()
  {
    // Object type and stream type both come from the decoder config child, so track must be set.
    return track.objectType;
  }

  public int getStreamType()
  {
    return track.streamType;
  }

  public void parseBody() throws Mp4FormatException
  {
    // The 16-bit id, three presence flags and a 5-bit priority make 24 bits, the fixed 3 bytes
    // that computeBodySize starts from.
    trackId = stream.readBits(16);
    boolean hasDependence = stream.readBoolean();
    boolean hasUrl = stream.readBoolean();
    boolean hasOcrStream = stream.readBoolean();
    priority = stream.readBits(5);
    if (hasDependence)
    {
      dependsOn = stream.readBits(16);
    }
    if (hasUrl)
    {
      // A length byte, then that many one-byte characters.
      url = stream.readString(stream.readBits(8));
    }
    if (hasOcrStream)
    {
      ocrTrackId = stream.readBits(16);
    }
    // The children are read in this order: decoder config (tag 4), then sync layer config (tag 6).
    track = (MediaHandler) readChild(4);
    codecConfig = (CodecConfig) readChild(6);
  }

  public void writeBody()
  {
    stream.writeUnsignedBits(trackId, 16);
    // Flags come from the values, so a dependence or OCR id of 0 read from a stream is written
    // back as absent.
    stream.writeBoolean(dependsOn != 0);
    stream.writeBoolean(url != null);
    stream.writeBoolean(ocrTrackId != 0);
    stream.writeUnsignedBits(priority, 5);
    if (dependsOn != 0)
    {
      stream.writeUnsignedBits(dependsOn, 16);
    }
    if (url != null)
    {
      stream.writeUnsignedBits(url.length(), 8);
      stream.writeString(url);
    }
    if (ocrTrackId != 0)
    {
      stream.writeUnsignedBits(ocrTrackId, 16);
    }
    track.write(stream);
    codecConfig.write(stream);
  }

  public int computeBodySize()
  {
    // With a dependence and url "abc" this gives 3 + 2 + (1 + 3) = 9 bytes before the two child
    // descriptors.
    int size = 3;
    if (dependsOn != 0)
    {
      size += 2;
    }
    if (url != null)
    {
      size += 1 + url.length();
    }
    if (ocrTrackId != 0)
    {
      size += 2;
    }
    return size + track.computeSize() + codecConfig.computeSize();
  }
}
