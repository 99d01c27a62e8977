package unnamed;

// The output the fallback device is given while no stream plays: endless silence.
public class NullAudioOutput implements AudioOutput
{
  private final AudioFormat format = new AudioFormat(44100, true, true);

  public AudioFormat getFormat()
  {
    return format;
  }

  public int write(short[] dest, int off, int need)
  {
    java.util.Arrays.fill(dest, off, off + need, (short) 0);
    return need;
  }
}
