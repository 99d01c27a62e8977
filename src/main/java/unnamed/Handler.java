package unnamed;

/** A decoder's handler (DecoderState.handler); nothing calls its members. */
public interface Handler
{
}
