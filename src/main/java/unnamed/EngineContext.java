/*
 * Keeps a running clock as an offset from a wall-clock base, or a frozen heldTime while held. A
 * new instance reads 0 until reset starts it.
 */
package unnamed;

// The player's media clock in milliseconds: runs from reset(), holds still while paused or stopped
public class EngineContext implements Timestamped
{
  private long base;
  private long heldTime;
  private boolean held;

  public EngineContext()
  {
    this.held = true;
  }

  public synchronized void initialize()
  {
    this.base = System.currentTimeMillis();
    this.heldTime = 0L;
    this.held = true;
  }

  public synchronized void reset()
  {
    this.base = System.currentTimeMillis();
    this.heldTime = 0L;
    this.held = false;
  }

  public synchronized long getTime()
  {
    if (this.held)
    {
      return this.heldTime;
    }
    return System.currentTimeMillis() - this.base;
  }

  public synchronized void pause()
  {
    if (!this.held)
    {
      this.heldTime = System.currentTimeMillis() - this.base;
      this.held = true;
    }
  }

  public synchronized void resume()
  {
    if (this.held)
    {
      // Moves the base back by the held time so the clock continues where it stopped. E.g. paused
      // at 1500 and resumed at wall time 10000, base becomes 8500, and getTime reads 1500 onward.
      this.base = System.currentTimeMillis() - this.heldTime;
      this.held = false;
    }
  }

  public synchronized void stop()
  {
    this.pause();
  }
}
