package unnamed;

import java.io.IOException;

// The track manager ProviderLoader picks for an Mp3 audio object type: makes the decoding stream for its audio track.
public class Mp3TrackManager extends AbstractTrackManager
{
  public TrackHandler createHandler( int type, RingBufferStream stream, StreamSyncManager clock, ByteSource track, ComponentPlayable component ) throws IOException
  {
    if ( type != 5 )
    {
      return null;
    }
    return new Mp3Stream2( stream, track.track.decoderInfo, clock, component );
  }
}
