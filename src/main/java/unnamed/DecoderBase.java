/*
 * Base for track handlers that keeps the input ring buffer, the output sync manager and the
 * playable filter, and registers itself as the filter's listener. seek forwards a mapping and
 * value to the output's channels, while stop is left to subclasses.
 */
package unnamed;

public abstract class DecoderBase implements TrackHandler {
    
    // fields
    private RingBufferStream input;
    private StreamSyncManager output;
    private Playable filter;
    private int bufferSize;
    
    // init
    public DecoderBase(RingBufferStream input, StreamSyncManager output, Playable filter) {        
        this.input = input;
        this.output = output;
        this.filter = filter;
        this.bufferSize = input.streamId;
        // A null filter is accepted; in that case no listener is registered.
        if (filter != null) {
            filter.setListener(this);
        }
    }

    // abstract
    public abstract void stop();
    
    // implement
    public void seek(Mapping mapping, int value) {    
        output.applyToChannels(mapping, value);
    }
}
