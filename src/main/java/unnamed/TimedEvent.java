/*
 * Timed record with a priority; the two-argument constructor passes -1 as the time.
 */
package unnamed;

public class TimedEvent extends TimedRecord {

  public int priority;

  public TimedEvent( int index, int priority  ) {
    this( index, priority, -1L );
  }

  public TimedEvent( int index, int priority, long time  ) {
    setTimeAndIndex( index, time );
    this.priority = priority;
  }
}
