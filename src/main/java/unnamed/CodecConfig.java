package unnamed;

/**
 * Sync layer config descriptor (tag 6): which fields the stream's packet headers hold
 * and how wide they are. A new one is the predefined setting of MP4 files (time stamps only).
 */
public class CodecConfig extends AbstractRecord
{
  public int predefined;
  public boolean hasPrimaryFlag;    // access unit start flag
  public boolean hasSecondaryFlag;  // access unit end flag
  public boolean hasExtraFlag;      // random access point flag
  public boolean randomAccessOnly;
  public boolean hasExtended;       // padding flag
  public boolean hasTimeFields;     // time stamps
  public boolean hasShortForm;      // idle flag
  public boolean hasDuration;
  public int timeScale;             // time stamp resolution
  public int clockRate;             // OCR resolution
  public int timeBits;              // time stamp length
  public int countBits;             // OCR length
  public int countVBits;            // access unit length length
  public int valueWBits;            // instant bitrate length
  public int indexBits;             // degradation priority length
  public int seqBits;               // access unit sequence number length
  public int shortBits;             // packet sequence number length
  public int seqRate;               // time scale of the durations
  public int unitDuration;          // access unit duration
  public int seqScale;              // composition unit duration
  public long decodeOffset;         // start decoding time stamp
  public long timeOffset;           // start composition time stamp

  public CodecConfig()
  {
    super(6);
    setPredefined(2);
  }

  public CodecConfig(BitBuffer stream) throws Mp4FormatException
  {
    super(stream, 6);
  }

  private void setPredefined(int value)
  {
    predefined = value;
    if (value == 1)
    {
      timeScale = 1000;
      timeBits = 32;
    }
    else if (value == 2)
    {
      hasTimeFields = true;
    }
  }

  public void parseBody() throws Mp4FormatException
  {
    setPredefined(stream.readBits(8));
    if (predefined == 0)
    {
      hasPrimaryFlag = stream.readBoolean();
      hasSecondaryFlag = stream.readBoolean();
      hasExtraFlag = stream.readBoolean();
      randomAccessOnly = stream.readBoolean();
      hasExtended = stream.readBoolean();
      hasTimeFields = stream.readBoolean();
      hasShortForm = stream.readBoolean();
      hasDuration = stream.readBoolean();
      timeScale = stream.readBits(32);
      clockRate = stream.readBits(32);
      timeBits = stream.readBits(8);
      countBits = stream.readBits(8);
      countVBits = stream.readBits(8);
      valueWBits = stream.readBits(8);
      indexBits = stream.readBits(4);
      seqBits = stream.readBits(5);
      shortBits = stream.readBits(5);
      stream.readBits(2);
    }
    if (hasDuration)
    {
      seqRate = stream.readBits(32);
      unitDuration = stream.readBits(16);
      seqScale = stream.readBits(16);
    }
    if (!hasTimeFields)
    {
      decodeOffset = stream.readLongBits(timeBits);
      timeOffset = stream.readLongBits(timeBits);
    }
  }

  public void writeBody()
  {
    stream.writeUnsignedBits(predefined, 8);
    if (predefined == 0)
    {
      stream.writeBoolean(hasPrimaryFlag);
      stream.writeBoolean(hasSecondaryFlag);
      stream.writeBoolean(hasExtraFlag);
      stream.writeBoolean(randomAccessOnly);
      stream.writeBoolean(hasExtended);
      stream.writeBoolean(hasTimeFields);
      stream.writeBoolean(hasShortForm);
      stream.writeBoolean(hasDuration);
      stream.writeUnsignedBits(timeScale, 32);
      stream.writeUnsignedBits(clockRate, 32);
      stream.writeUnsignedBits(timeBits, 8);
      stream.writeUnsignedBits(countBits, 8);
      stream.writeUnsignedBits(countVBits, 8);
      stream.writeUnsignedBits(valueWBits, 8);
      stream.writeUnsignedBits(indexBits, 4);
      stream.writeUnsignedBits(seqBits, 5);
      stream.writeUnsignedBits(shortBits, 5);
      stream.writeUnsignedBits(3, 2);
    }
    if (hasDuration)
    {
      stream.writeUnsignedBits(seqRate, 32);
      stream.writeUnsignedBits(unitDuration, 16);
      stream.writeUnsignedBits(seqScale, 16);
    }
    if (!hasTimeFields)
    {
      stream.writeLongBits(decodeOffset, timeBits);
      stream.writeLongBits(timeOffset, timeBits);
    }
  }

  public int computeBodySize()
  {
    int size = 1;
    if (predefined == 0)
    {
      size += 15;
    }
    if (hasDuration)
    {
      size += 8;
    }
    if (!hasTimeFields)
    {
      size += (2 * timeBits + 7) / 8;
    }
    return size;
  }
}
