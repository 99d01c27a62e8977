package unnamed;

/** A decoder's media format (DecoderState.format); nothing calls its members. */
public interface Format
{
}
