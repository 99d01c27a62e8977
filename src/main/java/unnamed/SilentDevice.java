/*
 * A worker thread started by start loops while running, reading up to 2048 samples at a time from
 * the current output, zeroing them when muted or when the bound state is enabled, and handing them
 * to play. pause, stop and resume only flip the paused flag that the loop polls every 20 ms.
 * release ends the loop, waits for the thread and then calls closeLine. Subclasses replace play
 * and closeLine to reach real hardware.
 */
package unnamed;

// The audio device ProviderLoader falls back to where no sound device exists: pulls the
// decoded samples from its output at the pace they would play and drops them.
public class SilentDevice implements PlayerEngine, Runnable
{
  /**
   * The volatile fields are read by the worker while other threads set them.
   */
  protected volatile AudioOutput output;
  protected AudioState state;
  protected volatile boolean running;
  protected volatile boolean paused;
  protected boolean muted;
  private Thread worker;

  public boolean isPlaying()
  {
    return running;
  }

  public void setMuted(boolean flag)
  {
    muted = flag;
  }

  public void stop()
  {
    paused = true;
  }

  public void pause()
  {
    paused = true;
  }

  public void resume()
  {
    paused = false;
  }

  public void setDisplay(AudioOutput display)
  {
    output = display;
  }

  public void bindState(AudioState state)
  {
    this.state = state;
  }

  public void start()
  {
    // A second start while the worker exists does nothing.
    if (worker == null)
    {
      running = true;
      worker = new Thread(this, getClass().getName());
      worker.setDaemon(true);
      worker.start();
    }
  }

  public void release()
  {
    running = false;
    Thread t = worker;
    worker = null;
    // Joining the current thread would wait forever, so a release called from the worker skips the
    // join.
    if (t != null && t != Thread.currentThread())
    {
      t.interrupt();
      try
      {
        t.join();
      }
      catch (InterruptedException e)
      {
        // Restores the interrupt status that the InterruptedException cleared.
        Thread.currentThread().interrupt();
      }
    }
    closeLine();
  }

  public void refresh()
  {
  }

  protected void closeLine()
  {
  }

  // Plays one block of samples; here only the time it would take.
  protected void play(short[] samples, int count, AudioFormat format) throws InterruptedException
  {
    int channels = format.isStereo() ? 2 : 1;
    // The sleep covers count samples split over the channels at getSampleSize per second: 2048
    // stereo samples at 44100 give 2048*1000/2/44100 = 23 ms. The sleep is at least 1 ms, and a
    // size of zero counts as 1.
    Thread.sleep(Math.max(1, count * 1000L / channels / Math.max(1, format.getSampleSize())));
  }

  public void run()
  {
    // One buffer is reused for every pass.
    short[] block = new short[2048];
    while (running)
    {
      try
      {
        // The output is read once, so the null check and the calls all use the same object.
        AudioOutput out = output;
        if (out == null || paused)
        {
          Thread.sleep(20);
          continue;
        }
        int n = out.write(block, 0, block.length);
        if (n <= 0)
        {
          Thread.sleep(20);
          continue;
        }
        if (muted || (state != null && state.isEnabled()))
        {
          java.util.Arrays.fill(block, 0, n, (short) 0);
        }
        play(block, n, out.getFormat());
      }
      catch (Exception e)
      {
        // Any failure ends the loop, including the interrupt that release sends during a sleep.
        running = false;
      }
    }
  }
}
