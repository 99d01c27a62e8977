package unnamed;

/** Where a decoder's output goes (DecoderState.sink); nothing calls its members. */
public interface Sink
{
}
