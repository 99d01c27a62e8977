package unnamed;

/** Where a decoder's data comes from (DecoderState.source); nothing calls its members. */
public interface Source
{
}
