/*
 * Reads and writes the decoder config descriptor body: object type, stream type, upstream flag, a
 * reserved bit, buffer size and two bitrates fill 13 bytes, then an optional tag 5 decoder
 * specific info follows. parseBody picks the info class from the object and stream types;
 * writeBody emits the fields in the same order.
 */
package unnamed;

/** Decoder config descriptor (tag 4): what decodes the stream, its buffer and bitrates, and the decoder specific info. */
public class MediaHandler extends AbstractRecord
{
  public int objectType;
  public int streamType;
  public boolean upStream;
  public int bufferSize;
  public long maxBitrate;
  public long avgBitrate;
  public PayloadBox decoderInfo;

  public MediaHandler(BitBuffer stream) throws Mp4FormatException
  {
    super(stream, 4);
  }

  public MediaHandler(int objectType, int streamType, int bufferSize, long maxBitrate, long avgBitrate, PayloadBox decoderInfo)
  {
    // upStream stays false when built this way.
    super(4);
    this.objectType = objectType;
    this.streamType = streamType;
    this.bufferSize = bufferSize;
    this.maxBitrate = maxBitrate;
    this.avgBitrate = avgBitrate;
    this.decoderInfo = decoderInfo;
  }

  public void parseBody() throws Mp4FormatException
  {
    objectType = stream.readBits(8);
    streamType = stream.readBits(6);
    upStream = stream.readBoolean();
    // The reserved bit after upStream is read and dropped; writeBody always writes it as 1.
    stream.readBits(1);
    bufferSize = stream.readBits(24);
    maxBitrate = stream.readLongBits(32);
    avgBitrate = stream.readLongBits(32);
    int tag = peekTag();
    if (tag == 5)
    {
      // MPEG-4 audio and the MPEG-2 AAC profiles carry an AudioSpecificConfig
      boolean aac = objectType == 64 || (objectType >= 102 && objectType <= 104);
      // objectType 103 falls in 102 to 104 and gets an AudioSpecificConfig, 32 gets a
      // VideoDecoderConfig, then streamType 3 selects a BitfieldHeader before the generic
      // PayloadBox.
      if (aac)
      {
        decoderInfo = new AudioSpecificConfig(stream);
      }
      else if (objectType == 32)
      {
        decoderInfo = new VideoDecoderConfig(stream);
      }
      else if (streamType == 3)
      {
        decoderInfo = new BitfieldHeader(stream);
      }
      else
      {
        decoderInfo = new PayloadBox(stream);
      }
    }
    else if (tag != -1)
    {
      // For any other tag the stream is moved one byte back before returning.
      stream.skipBytes(-1);
    }
  }

  public void writeBody()
  {
    stream.writeUnsignedBits(objectType, 8);
    stream.writeUnsignedBits(streamType, 6);
    stream.writeBoolean(upStream);
    stream.writeBoolean(true);
    stream.writeUnsignedBits(bufferSize, 24);
    stream.writeLongBits(maxBitrate, 32);
    stream.writeLongBits(avgBitrate, 32);
    if (decoderInfo != null)
    {
      decoderInfo.write(stream);
    }
  }

  public int computeBodySize()
  {
    // Without decoder info the body is the 13 fixed bytes; an info whose computeSize is 20 makes
    // it 33.
    return 13 + (decoderInfo == null ? 0 : decoderInfo.computeSize());
  }
}
