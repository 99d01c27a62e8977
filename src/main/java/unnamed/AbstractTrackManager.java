/*
 * Builds one track handler per child stream of a node command and keeps the handlers by track id
 * until close stops them. open, or the three-argument constructor followed by createHandlers, sets
 * the source, options and clock. createHandlers configures each child's channel on the clock, asks
 * the options for a buffer stream, and lets the subclass pick a handler for the stream type. After
 * close, a later createHandlers call does nothing.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class AbstractTrackManager {

  private NodeCommand source;
  public DmifClient options;
  private StreamSyncManager clock;
  private Hashtable handlers = new Hashtable(  );
  private boolean closed;

  public AbstractTrackManager() {
  }

  public AbstractTrackManager( NodeCommand source, DmifClient options, StreamSyncManager clock  ) {
    this.source = source;
    this.options = options;
    this.clock = clock;
  }

  public void open( NodeCommand source, DmifClient options, StreamSyncManager clock, ComponentPlayable component ) throws IOException {
    this.source = source;
    this.options = options;
    this.clock = clock;
    createHandlers( component );
  }

  public abstract TrackHandler createHandler( int type, RingBufferStream stream, StreamSyncManager clock, ByteSource track, ComponentPlayable component ) throws IOException;

  /**
   * Needs source, options and clock to be set first; with any of them null, the loop fails with a
   * NullPointerException.
   */
  public final synchronized void createHandlers( ComponentPlayable component ) throws IOException {
    if ( closed ) {
      return;
    }
    int nodeId = source.nodeId;
    // Channels of an InitialObjectDescriptor are configured under node id -1, but createChannel
    // below still receives the real node id.
    if ( source instanceof InitialObjectDescriptor ) {
      nodeId = -1;
    }
    for ( int i = 0; i < source.getChildCount(  ); i++ ) {
      ByteSource track = source.getChild( i );
      boolean caching = options.isCached( track );
      boolean hasData = ( track.codecConfig.countBits != 0 );
      int extra = 0;
      // A nonzero ocrTrackId marks the track as special: the id goes to the clock as the extra
      // value, and both flags are forced off.
      boolean special = ( track.ocrTrackId != 0 );
      if ( special ) {
        extra = track.ocrTrackId;
        hasData = false;
        caching = false;
      }
      // The non-short-circuit OR sends true if either flag is set; for example caching false and
      // countBits 8 gives true.
      clock.configureChannel( track.trackId, nodeId, caching | hasData, special, extra );
      if ( track.getStreamType(  ) == 3 ) {
        clock.selectChannel( track.trackId );
      }
      RingBufferStream stream = options.createChannel( track, source.nodeId, clock );
      TrackHandler handler = createHandler( track.getStreamType(  ), stream, clock, track, component );
      // Tracks the subclass declines are not kept, and a repeated track id replaces the earlier
      // handler in the table.
      if ( handler != null ) {
        handlers.put( new Integer( track.trackId ), handler );
      }
    }
  }

  public synchronized void close(  ) {
    // Setting the flag first makes any later createHandlers call return at once.
    closed = true;
    Enumeration e = handlers.elements(  );
    while ( e.hasMoreElements(  )  ) {
      ( (TrackHandler)e.nextElement(  ) ).stop(  );
    }
    handlers.clear(  );
  }
}
