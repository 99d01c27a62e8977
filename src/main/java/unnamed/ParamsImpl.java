package unnamed;

/** The first count strings of a parameter list, as DecoderState.getParamsReader hands them out. */
public class ParamsImpl implements ParamsReader
{
  private final String[] params;

  public ParamsImpl(String[] params, int count)
  {
    this.params = java.util.Arrays.copyOf(params, count);
  }
}
