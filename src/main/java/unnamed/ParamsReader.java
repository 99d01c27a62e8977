package unnamed;

/** A decoder's parameters, as DecoderState.getParamsReader hands them out. */
public interface ParamsReader
{
}
