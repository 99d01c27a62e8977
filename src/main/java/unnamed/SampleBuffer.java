package unnamed;

/** A decoder's sample buffer (DecoderState.buffer); nothing calls its members. */
public interface SampleBuffer
{
}
