/*
 * Holds an audio configuration read from or written to a bit stream: object type (5 bits),
 * sampling-rate index (4 bits), an optional explicit 24-bit rate, channel configuration (4 bits)
 * and, for some object types, a general-audio extension. parsePayload and writeDataBytes route
 * through parseConfig and writeConfig on the inherited stream, and getDataLength gives the
 * matching byte count.
 */
package unnamed;

public class AudioSpecificConfig extends PayloadBox
{
	public int audioObjectType;
	public int samplingFrequencyIndex;
	public int samplingFrequency; // derived from index
	public int channelConfiguration;
	public ConfigExtension extension;
	
	private static final int samplingRates[] = {
		96000,88200,64000,48000,
		44100,32000,24000,22050,
		16000,12000,11025,8000,
		0,0,0,0 };
	
	public AudioSpecificConfig() {
		super();
	}
	
	public AudioSpecificConfig(
		int audioObjectType, int samplingFrequencyIndex,
		int channelConfiguration, ConfigExtension extension) {
		
		super.stream = null;
		
		this.audioObjectType = audioObjectType;
		this.samplingFrequencyIndex = samplingFrequencyIndex;
		this.channelConfiguration = channelConfiguration;
		this.extension = extension;
		this.samplingFrequency = getSamplingRate(samplingFrequencyIndex);
	}

	public AudioSpecificConfig(BitBuffer stream) throws Mp4FormatException {
		super(stream);
	}
	
	public void parseConfig(BitBuffer stream) {
		this.audioObjectType = stream.readBits(5);
		this.samplingFrequencyIndex = stream.readBits(4);
		// Index 15 is an escape: the rate follows as a literal 24-bit value instead of coming from
		// a table lookup.
		if (this.samplingFrequencyIndex == 0x0F) {
			this.samplingFrequency = stream.readBits(24);
		} else {
			this.samplingFrequency = getSamplingRate(this.samplingFrequencyIndex);
		}
		this.channelConfiguration = stream.readBits(4);
		
		if (audioObjectType == 1 || audioObjectType == 2 || audioObjectType == 3
			|| audioObjectType == 4 || audioObjectType == 6 || audioObjectType == 7) {
			
			this.extension = new GaSpecificConfig(stream, this.audioObjectType,
				this.channelConfiguration, this.samplingFrequency);
		} else {
			this.extension = null;
		}
	}
	
	public void parsePayload() {
		parseConfig(super.stream);
		super.stream.alignToByte();
	}

	public void writeConfig(BitBuffer stream) {
		stream.writeUnsignedBits(this.audioObjectType, 5);
		stream.writeUnsignedBits(this.samplingFrequencyIndex, 4);
		if (this.samplingFrequencyIndex == 0x0F) {
			stream.writeUnsignedBits(this.samplingFrequency, 24);
		}
		stream.writeUnsignedBits(this.channelConfiguration, 4);
		if (this.extension != null)
			this.extension.write(stream);
	}

	public void writeDataBytes() {
		writeConfig(super.stream);
	}
	
	public int getDataLength() {
		int size = 5+4+4; // AOT, SFI, CC
		if (this.samplingFrequencyIndex == 0x0F)
			size += 24;
		if (this.extension != null)
			size += this.extension.size();
		// Bits are rounded up to whole bytes; for example, 13 header bits plus a 3-bit extension
		// make 16, and (16+7)>>3 is 2.
		size += 7; // align the whole thing
		return size >> 3;
	}
	
	public static int getSamplingRate(int index) {
		// Indexes 12 to 15 yield 0, and anything outside 0 to 15 throws
		// ArrayIndexOutOfBoundsException.
		return samplingRates[index];
	}
	
	/**
	 * Maps a frequency to the table index of a nearby standard rate, using thresholds that lie
	 * between adjacent table rates; for example, 44100 is below 46009 but not below 37566, giving
	 * 4, which the table maps back to 44100.
	 */
	public static int indexForBitrate(int frequency) {
		if (frequency < 9391) return 11;
		if (frequency < 11502) return 10;
		if (frequency < 13586) return 9;
		if (frequency < 18783) return 8;
		if (frequency < 23004) return 7;
		if (frequency < 27713) return 6;
		if (frequency < 37566) return 5;
		if (frequency < 46009) return 4;
		if (frequency < 55426) return 3;
		if (frequency < 75132) return 2;
		if (frequency < 92017) return 1;
		return 0;
	}
	
	public int getDelay() {
		if (channelConfiguration > 0) return channelConfiguration;
		if (!(extension instanceof GaSpecificConfig)) return 0;
		return ((GaSpecificConfig)extension).getCoderDelay();
	}
}
