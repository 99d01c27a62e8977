/*
 * Decoder contract used by AacStream2: configure is called once with the stream's audio settings,
 * then decode turns each packet into 16-bit samples and returns how many.
 */
package unnamed;

public abstract class AudioDecoder extends Codec {

    public abstract void configure(int audioObjectType,
                                   int channelConfiguration, int frameLengthFlag, int samplingFrequencyIndex);

    public abstract int decode(byte[] input, int inOffset, int inLength,
                               short[] output, int outOffset, int outLength)
            throws ArrayIndexOutOfBoundsException;
}
