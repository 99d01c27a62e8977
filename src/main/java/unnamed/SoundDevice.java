package unnamed;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

// The javax.sound audio device: plays the decoded 16-bit samples on the default mixer's line,
// or, where there is none, drops them at their pace as the fallback device does.
public class SoundDevice extends SilentDevice
{
  private SourceDataLine line;
  private AudioFormat lineFormat;
  private byte[] bytes = new byte[4096];

  protected void closeLine()
  {
    if (line != null)
    {
      line.close();
      line = null;
    }
  }

  protected void play(short[] samples, int count, AudioFormat format) throws InterruptedException
  {
    try
    {
      if (line == null || lineFormat != format)
      {
        closeLine();
        javax.sound.sampled.AudioFormat f = new javax.sound.sampled.AudioFormat(format.getSampleSize(), 16,
            format.isStereo() ? 2 : 1, true, false);
        line = AudioSystem.getSourceDataLine(f);
        line.open(f);
        line.start();
        lineFormat = format;
      }
    }
    catch (Exception e)
    {
      // no mixer or no line for this format: the samples go on at their pace unplayed
      super.play(samples, count, format);
      return;
    }
    for (int i = 0; i < count; i++)
    {
      bytes[2 * i] = (byte) samples[i];
      bytes[2 * i + 1] = (byte) (samples[i] >> 8);
    }
    line.write(bytes, 0, 2 * count);
  }
}
