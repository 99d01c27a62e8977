package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

// The clocks of a session's elementary streams: each stream channel is bound to a SyncClock, its own or,
// for a stream that names another stream's clock, that one; the selected channel's clock is the scene time
public class StreamSyncManager implements Timestamped
{
  /** Start-up delay in milliseconds: the first access unit is presented this long after the clock starts. */
  public long timeScale;

  private final EngineContext clock;
  private final Hashtable channels = new Hashtable(16);
  private SyncClock selected;
  private double rate = 1.0;

  public StreamSyncManager(EngineContext clock)
  {
    this.clock = clock;
  }

  private SyncClock getChannel(int streamId)
  {
    return (SyncClock) channels.get(new Integer(streamId));
  }

  /** Binds a stream to a clock: its own, or with shared set, the clock of stream clockId. */
  public synchronized void configureChannel(int streamId, int objectId, boolean live, boolean shared, int clockId)
  {
    int owner = shared ? clockId : streamId;
    SyncClock sync = getChannel(owner);
    if (sync == null)
    {
      sync = new SyncClock(this, objectId, owner, live);
      channels.put(new Integer(owner), sync);
    }
    else if (!shared)
    {
      sync.setSpeed(objectId, live);
    }
    channels.put(new Integer(streamId), sync);
  }

  /** Makes the stream's clock the scene time. */
  public synchronized void selectChannel(int streamId)
  {
    selected = getChannel(streamId);
  }

  public boolean isChannelReady(int streamId)
  {
    SyncClock sync = getChannel(streamId);
    return sync != null && !sync.live;
  }

  /** Waits until the stream's clock reaches the time (or the channel is woken). */
  public void advanceChannel(long time, int streamId)
  {
    SyncClock sync = getChannel(streamId);
    if (sync != null)
    {
      sync.awaitSignal(time, streamId);
    }
  }

  /** Wakes a thread waiting in advanceChannel. */
  public void markChannelActive(int streamId)
  {
    SyncClock sync = getChannel(streamId);
    if (sync != null)
    {
      sync.signal(streamId);
    }
  }

  public void stopChannel(int streamId)
  {
    SyncClock sync = getChannel(streamId);
    if (sync != null)
    {
      sync.cancel(streamId);
    }
  }

  /** The time left until the stream's clock reaches the time; negative when it is late. */
  public long convertTime(long time, int streamId)
  {
    SyncClock sync = getChannel(streamId);
    return sync == null ? 0L : sync.nextDelay(time);
  }

  /** Sets the stream's clock from a time reference the stream carries. */
  public void seekChannel(int streamId, long time)
  {
    SyncClock sync = getChannel(streamId);
    if (sync != null)
    {
      sync.resetTo(time);
    }
  }

  public void updateChannel(int streamId, long time, long tolerance)
  {
    SyncClock sync = getChannel(streamId);
    if (sync != null)
    {
      sync.correctDrift(time, tolerance);
    }
  }

  public void setChannelDuration(int streamId, long duration)
  {
    SyncClock sync = getChannel(streamId);
    if (sync != null)
    {
      sync.pendingUntil = duration;
    }
  }

  public long adjustChannelTime(int streamId, long time)
  {
    SyncClock sync = getChannel(streamId);
    return sync == null ? 0L : sync.timeUntil(time);
  }

  /** Tells the listener of rate changes on the stream's clock. */
  public void setChannelBuffer(RateListener listener, int streamId)
  {
    SyncClock sync = getChannel(streamId);
    if (sync != null)
    {
      sync.addListener(listener, streamId);
    }
  }

  /** Applies a media object's time mapping (speed) to the clock of stream streamId. */
  public void applyToChannels(Mapping mapping, int streamId)
  {
    SyncClock sync = getChannel(streamId);
    if (sync != null)
    {
      sync.setModel(mapping);
      sync.broadcastRate(mapping.getScale());
    }
  }

  public double getRate()
  {
    return rate;
  }

  public long getClockTime()
  {
    return clock.getTime();
  }

  /** Converts a span of clock time to media time, or back. */
  public long convertClock(long span, boolean toClock)
  {
    return toClock ? (long) (span / rate) : (long) (span * rate);
  }

  public long getTime()
  {
    SyncClock sync = selected;
    return sync == null ? clock.getTime() : sync.position();
  }
}
