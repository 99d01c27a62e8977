/*
 * Per-track handler; the track manager calls stop on each at close.
 */
package unnamed;

public interface TrackHandler {

  public void stop(  );

  public void seek( Mapping pragma, int opcode );
}
