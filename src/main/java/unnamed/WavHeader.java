/*
 * Builds a 44-byte RIFF/WAVE header by copying a fixed template and overwriting its format fields
 * with the given rate, sample width and channel count. Multi-byte fields are stored little-endian
 * at fixed offsets. The byte rate is recomputed from the stored rate, channels and bits each time
 * the rate or channel count is set.
 */
package unnamed;

public class WavHeader
    extends AudioFormat
{
    private final static byte[] TEMPLATE;
    
    static {
      TEMPLATE  = new byte[] {
        'R', 'I', 'F', 'F',     -1, -1, -1, 0x7f, // 0-7
        'W', 'A', 'V', 'E',                    // 8-11
        'f', 'm', 't', ' ',                // 12-15
        0x10, 0, 0, 0,         // 16-19
        1, 0,               // 20-21
        2, 0,            // 22-23
        0x44, (byte) 0xAC, 0, 0,     // 24-27
        0x10, (byte) 0xB1, 2, 0,     // 28-31
        0x4, 0,           // 32-33
        0x10, 0,            // 34-35
        0x64, 0x61, 0x74, 0x61,    // 36-39
        (byte) 0xC5, -1, -1, 0x7f,         // 40-43
      };
    }

    public WavHeader(final int sampleRate, final boolean _16bit, final boolean stereo) {
        super(sampleRate, _16bit, stereo);
        copyTemplate();
        // Bits per sample must be written before setSampleRate and setStereo, because both
        // recompute the byte rate from it; for example, 22050 Hz stereo 16-bit gives 22050 * 2 * 2
        // = 88200.
        setBitsPerSample(_16bit ? 16 : 8);
        setSampleRate(sampleRate);
        setStereo(stereo);
        setBlockAlign((_16bit ? 2 : 1) * (stereo ? 2 : 1));
    }

    private void copyTemplate()
    {
    	// Each instance gets its own copy, so the setters never alter the shared template.
    	header = new byte[TEMPLATE.length];
        System.arraycopy(TEMPLATE, 0, header, 0, TEMPLATE.length);
    }

    public int getBitsPerSample() {
        return (header[35] << 8) + header[34];
    }

    public int getSampleRate() {
        // Assembles bytes 24 to 27 low byte first; masking each byte after shifting keeps sign
        // extension of the lower bytes out of the result.
        return (header[27] << 24) & ~0xFFFFFF | (header[26] << 16) & 0xFF0000 | (header[25]<<8)&0xff00 | (header[24])&0xFF;
    }

    public boolean isSixteenBit() {
        return getBitsPerSample() == 16;
    }

    public boolean isStereo() {
        return (header[23] << 8 | header[22]&0xFF) == 2;
    }

    /**
     * Updates the number of bits per sample.
     */
    public void setBitsPerSample(int bitsPerSample) {
        header[34] = (byte)(bitsPerSample&0xFF);
        header[35] = (byte)((bitsPerSample>>8)&0xFF);
    }

    /**
     * Updates the block alignment.
     */
    public void setBlockAlign(int blockAlign) {
        header[32] = (byte)(blockAlign&0xFF);
        header[33] = (byte)((blockAlign>>8)&0xFF);
    }

    /**
     * Updates the byte rate.
     */
    private void setByteRate(int byteRate)
    {
    	header[28] = (byte)(byteRate&0xFF);
    	header[29] = (byte)((byteRate>>8)&0xFF);
    	header[30] = (byte)((byteRate>>16)&0xFF);
    	header[31] = (byte)((byteRate>>24)&0xFF);
    }

    /**
     * Update the sample rate
     */
    public void setSampleRate(int sampleRate)
    {
    	header[24] = (byte)(sampleRate&0xFF);
    	header[25] = (byte)((sampleRate>>8)&0xFF);
    	header[26] = (byte)((sampleRate>>16)&0xFF);
    	header[27] = (byte)((sampleRate>>24)&0xFF);
        updateByteRate();
    }

    /**
     * Updates the channel count.
     */
    public void setStereo(boolean stereo) {
    	int channels = stereo ? 2 : 1;
        header[22] = (byte)(channels&0xFF);
        header[23] = (byte)((channels>>8)&0xFF);
        updateByteRate();
    }

    private void updateByteRate() {
        int byteRate = getSampleRate();
        if(isStereo()) {
        	byteRate += byteRate;
        }
        // Bits per sample divided by 8 gives bytes per sample, so 8-bit data counts as one byte
        // and 16-bit as two.
        setByteRate(byteRate * ((getBitsPerSample() >> 3)&0xFF));
    }
}
