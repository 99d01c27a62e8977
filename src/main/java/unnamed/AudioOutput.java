package unnamed;

import java.io.IOException;

// A decoded audio stream as the audio engine pulls it: its format and its PCM samples
public interface AudioOutput
{
  AudioFormat getFormat();

  int write(short[] dest, int off, int need) throws IOException;
}
