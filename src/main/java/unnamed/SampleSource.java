package unnamed;

// A track reader whose values complete the ES descriptor that the file gives for its track.
public interface SampleSource
{
  CodecConfig getCodecConfig();

  long getLongValue();

  int getIntValue();
}
