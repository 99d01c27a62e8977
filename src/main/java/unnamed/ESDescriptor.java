package unnamed;

/**
 * Decoder specific info of an MPEG-4 visual stream: the visual object sequence header
 * (start code 0x1B0, profile and level) and the visual object that follows it.
 */
public class ESDescriptor extends PayloadBox
{
  public int profileLevel;
  public FormatHeader decoderConfig;

  public ESDescriptor()
  {
    super();
  }

  public ESDescriptor(int profileLevel, FormatHeader decoderConfig)
  {
    super();
    this.profileLevel = profileLevel;
    this.decoderConfig = decoderConfig;
  }

  public ESDescriptor(BitBuffer stream) throws Mp4FormatException
  {
    super(stream);
  }

  public void attachStream(BitBuffer stream)
  {
    stream.readBits(32);
    profileLevel = stream.readBits(8);
    decoderConfig = new FormatHeader(stream);
  }

  public void parsePayload()
  {
    attachStream(stream);
  }

  public void writeDataBytes()
  {
    stream.writeInt(0x1B0);
    stream.writeUnsignedBits(profileLevel, 8);
    decoderConfig.write(stream);
  }

  public int getDataLength()
  {
    return 5 + decoderConfig.computeSize();
  }
}
