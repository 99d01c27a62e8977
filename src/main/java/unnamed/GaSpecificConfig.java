/*
 * Reads, writes and sizes the general-audio extension bits of an audio config, keeping a program
 * configuration block that is present only when the channel configuration is 0. Before reading,
 * the stream constructor seeds that block with the sampling index derived from the frequency and
 * with the audio object type.
 */
package unnamed;

public class GaSpecificConfig implements ConfigExtension
{
	/*	GA (General Audio) Specific Configuration. */
	
	private boolean frameLengthFlag;
	private boolean dependsOnCoreCoder;
	private int coreCoderDelay; // optional
	private boolean extensionFlag;
	public SyncLayerHeader programConfig = new SyncLayerHeader();
	
	private int channelConfiguration;

	public GaSpecificConfig() {
		frameLengthFlag = false;
		dependsOnCoreCoder = false;
		channelConfiguration = 0;
	}

	public GaSpecificConfig(int channelConfiguration) {
		frameLengthFlag = false;
		dependsOnCoreCoder = false;
		this.channelConfiguration = channelConfiguration;
	}
	
	public GaSpecificConfig(BitBuffer stream, int audioObjectType, int channelConfiguration, int samplingFrequency) {
		this();
		
		this.channelConfiguration = channelConfiguration;
		this.programConfig.timeScale = AudioSpecificConfig.indexForBitrate(samplingFrequency);
		this.programConfig.mode = audioObjectType;
		
		read(stream);
	}
	
	public void read(BitBuffer stream) {
		frameLengthFlag = stream.readBoolean();
		dependsOnCoreCoder = stream.readBoolean();
		// The 14-bit delay value is in the stream only when the core-coder flag is set, and write
		// and size follow the same rule.
		if (dependsOnCoreCoder) {
			coreCoderDelay = stream.readBits(14);
		}
		
		extensionFlag = stream.readBoolean();
		
		if (channelConfiguration == 0) {
			programConfig.readFrom(stream);
		}
		
	}
	
	public void write(BitBuffer stream) {
		stream.writeBoolean(frameLengthFlag);
		stream.writeBoolean(dependsOnCoreCoder);
		if (dependsOnCoreCoder) {
			stream.writeUnsignedBits(coreCoderDelay, 14);
		}
		
		stream.writeBoolean(extensionFlag);
		
		if (channelConfiguration == 0) {
			programConfig.writeTo(stream);
		}
	}
	
	/**
	 * Size is in bits; for example, with no core coder and a non-zero channel configuration it is
	 * 3.
	 */
	public int size() {
		int size = 1+1+1;
		if (this.dependsOnCoreCoder) size += 14;
		if (this.channelConfiguration == 0)
			size += programConfig.getSize();
		return size;
	}

	public int getCoderDelay() {
		return programConfig.countFlags();
	}

	public int getSampleCount() {
		return programConfig.version;
	}
	
	public int getSamplingIndex() {
		return programConfig.timeScale;
	}
}
