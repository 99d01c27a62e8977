package unnamed;

/** A decoder as DecoderState describes one (DecoderState is its implementation); nothing calls its members. */
public interface Decoder
{
}
