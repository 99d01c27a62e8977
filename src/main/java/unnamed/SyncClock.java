/*
 * Media clock for one stream group. Its time is the sync manager's clock time plus offset minus
 * baseTime, passed through a Mapping model. The clock starts on the first nextDelay call when not
 * live, or on resetTo. awaitSignal then waits in slices until the presentation time is near or the
 * id is signalled. The target id is tracked by a flag and other ids by a table. Threads wait on
 * this object's monitor, and notifyAll wakes them on a signal, a start, a drift correction or a
 * model change.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class SyncClock {

  private long baseTime;
  private long offset;
  private boolean started;

  public boolean live;

  private final StreamSyncManager source;
  private final Mapping model;
  public int speed;
  private final int targetId;

  private final Hashtable waiting = new Hashtable(16);
  private boolean signalled;

  private final Hashtable listeners = new Hashtable(16);
  /**
   * Nonzero means a pending time; timeUntil measures from it.
   */
  public long pendingUntil;

  public SyncClock( StreamSyncManager source, int speed, int targetId, boolean live  ) {
    this.source = source;
    this.speed = speed;
    this.targetId = targetId;
    this.live = live;
    baseTime = 0L;
    offset = 0L;
    model = new LinearMapping();
    model.resetTo( currentTime() );
  }

  public final synchronized void signal( int id  ) {
    if ( isTarget( id ) ) {
      signalled = true;
    }
    else {
      Integer obj = new Integer( id );
      waiting.put( obj, obj );
    }
    notifyAll();
  }

  /**
   * Ignored before the clock starts. If currentTime is 1500, timestamp is 1000 and tolerance is
   * 200, then drift is 500 and the offset drops by 500, bringing currentTime back to 1000.
   */
  public final synchronized void correctDrift( long timestamp, long tolerance  ) {
    if ( started ) {
      long drift = currentTime() - timestamp;
      if ( Math.abs( drift ) > tolerance ) {
        offset -= drift;
        model.setOffsets( offset, offset );
        notifyAll();
      }
    }
  }

  /**
   * For ids other than the target, both the signal entry and any rate listener are dropped.
   */
  public final synchronized void cancel( int id  ) {
    if ( isTarget( id ) ) {
      signalled = false;
    }
    else {
      Integer obj = new Integer( id );
      waiting.remove( obj );
      listeners.remove( obj );
    }
  }

  public long timeUntil( long time  ) {
    long remaining = 0L;
    // With pendingUntil at 0, the result is 0 for any time.
    if ( pendingUntil != 0L ) {
      remaining = pendingUntil - time;
    }
    return remaining;
  }

  private double scaledRate(  ) {
    return source.getRate(  ) * model.getScale(  );
  }

  private synchronized long currentTime(  ) {
    return ( ( source.getClockTime(  ) + offset ) - baseTime );
  }

  public synchronized long position(  ) {
    return (long)model.map( currentTime(  ) );
  }

  public final boolean isTarget( int id  ) {
    return ( id == targetId );
  }

  /**
   * A clock that is not live and not yet started is started at the requested time. A live clock
   * that has not started, or a zero rate, gives a long fixed delay.
   */
  public long nextDelay( long time  ) {
    long delay;
    if ( live || started ) {
    }
    else {
      initClock( time );
    }
    if ( live && !started ) {
      delay = 1000000L;
    }
    else {
      double rate = scaledRate(  );
      if ( rate == 0.0 ) {
        delay = 1000000L;
      }
      else {
        // The result is truncated to whole units; time 2000, position 1500 and rate 0.5 give 1000.
        delay = (long)( ( time - position(  ) ) / rate );
      }
    }
    return delay;
  }

  public void addListener( RateListener listener, int id  ) {
    Integer obj = new Integer( id );
    listeners.put( obj, listener );
  }

  /**
   * Sets baseTime to the current clock, with offset equal to now plus the converted distance to
   * time, minus timeScale.
   */
  private synchronized void initClock( long time  ) {
    if ( !started ) {
      long now = source.getClockTime(  );
      long adjusted = source.convertClock( time - now, false );
      started = true;
      baseTime = now;
      offset = ( ( now + adjusted ) - source.timeScale );
      model.setOffsets( offset, offset );
      notifyAll();
    }
  }

  /**
   * Right after this, currentTime equals time minus timeScale, because the clock and baseTime
   * readings cancel.
   */
  public final synchronized void resetTo( long time  ) {
    if ( !started ) {
      started = true;
      baseTime = source.getClockTime(  );
      offset = ( time - source.timeScale );
      model.setOffsets( offset, offset );
      notifyAll();
    }
  }

  public final void setSpeed( int speed, boolean live  ) {
    this.speed = speed;
    this.live = live;
  }

  /**
   * Return values from listeners are ignored, and the table is read without holding the monitor.
   */
  public void broadcastRate( double rate  ) {
    Enumeration e = listeners.elements(  );
    while ( e.hasMoreElements(  )  ) {
      RateListener listener = (RateListener)e.nextElement(  );
      listener.onRateChange( rate );
    }
  }

  /**
   * Only the scale is taken from the argument; the clock's own model is rebased at currentTime.
   */
  public synchronized void setModel( Mapping mapping  ) {
    model.setMapping( currentTime(  ), mapping.getScale(  ) );
    notifyAll();
  }

  // Waits up to the timeout for the id to be signalled; returns whether it was.
  private synchronized boolean waitForSignal( long timeout, int id  ) {
    boolean found = false;
    if ( ( signalled && isTarget( id ) ) || ( waiting.containsKey( new Integer( id )  ) ) ) {
      found = true;
    }
    if ( !found ) {
      try {
        wait( timeout );
      }
      catch ( InterruptedException ex ) {
        Thread.currentThread().interrupt();
      }
      if ( ( signalled && isTarget( id ) ) || ( waiting.containsKey( new Integer( id )  ) ) ) {
        found = true;
      }
    }
    return found;
  }

  /**
   * Loops until the delay falls below 5, the thread is interrupted or the id is signalled. The
   * result tells whether the first delay was positive, not whether a signal came.
   */
  public boolean awaitSignal( long time, int id  ) {
    long noDelay = 0L;
    long delay = nextDelay( time );
    boolean hasDelay = delay > noDelay;
    while ( ( delay >= 5L ) && !Thread.currentThread().isInterrupted() && !waitForSignal( delay, id ) ) {
      delay = nextDelay( time );
    }
    return hasDelay;
  }
}
