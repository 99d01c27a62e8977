package unnamed;

/**
 * Descriptor holding a profile and level indication followed by a decoder
 * configuration: the visual decoder specific info as the player reads it
 * (also with user data, or a bare video object layer header).
 */
public class VideoDecoderConfig extends ESDescriptor
{
	private UserDataBlock slConfig;

	public VideoDecoderConfig()
	{
	}

	public VideoDecoderConfig(int profileLevel, FormatHeader decoderConfig)
	{
		super(profileLevel, decoderConfig);
	}

	public VideoDecoderConfig(BitBuffer bitIn) throws Mp4FormatException
	{
		super(bitIn);
	}

	public void parseBody()
	{
		//sometimes may startup directly to the Audio Profile Level Indication
		int fh = stream.readBits(32);
		if (fh == 0x01B0)
		{
			//directly to profile and level
			profileLevel = stream.readBits(8);

			while(stream.readBits(32) == 0x01B2)
			{
				stream.skipBits(-32);
				slConfig = new UserDataBlock(stream);
			}
			stream.skipBits(-32); //putting back the bits

			//now for the FormatHeader
			decoderConfig = new FormatHeader(stream);
		}
		else if (fh >= 0x00000100 && fh <= 0x0000011F)
		{
			//don't read the FHBox
			stream.skipBits(-32);
			decoderConfig = new FormatHeader(stream, true /*suckAll*/ );
		}
	}

	public void attachStream(BitBuffer bitStream)
	{
		stream = bitStream;
		parseBody();
	}

	public void writeDataBytes()
	{
		stream.writeInt(0x01B0); // always start with this
		stream.writeUnsignedBits(profileLevel, 8);
		if (slConfig != null) slConfig.write(stream);
		decoderConfig.write(stream);
		stream.flush();
	}

	public int getDataLength()
	{
		return 5 + (slConfig == null ? 0 : slConfig.getSize()) + decoderConfig.computeSize();
	}
}
