/*
 * Decodes audio samples on a worker thread. The constructor builds an ElementList from the header
 * and table, hands it to the playable, and then starts the inherited worker. That worker calls
 * decodeUnit for each sample taken from the ring buffer. decodeUnit parses the sample bytes into
 * the shared list and records the sample start time as the list's offset.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class AudioStreamReader extends StreamBase {
    
    // fields
    private Playable source;
    private ElementList decoder;
    private StreamSyncManager syncManager;
    private Vector pendingA = new Vector();
    private Vector pendingB = new Vector();
    private Vector pendingC = new Vector();

    // init
    public AudioStreamReader(
            final RingBufferStream input, 
            StreamSyncManager output, 
            Playable playable,
            BitfieldHeader header, 
            Hashtable table) {

        super(input, output, playable);
        
        this.syncManager = output;
        this.source = playable;
        
        this.decoder = new ElementList(header, table);
        playable.handle(header, decoder);
        // The worker starts last, so decoder is already built and handed to the playable before
        // the first decodeUnit call can run.
        this.startWorker(null);
    }
    
    // decode
    public void decodeUnit(MediaSample sample) throws RouteParseException {
        BitBuffer buffer = new BitBuffer(sample.data);
        this.decoder.parse(buffer);
        // Set after parse, so offset refers to the sample that was just parsed.
        this.decoder.offset = sample.startTime;        
    }
}
