package unnamed;

import java.io.IOException;
import java.util.Hashtable;

public class DefaultTrackManager extends AbstractTrackManager {

    private HandlerRegistry registry;
    private Hashtable handlerCache;
    private StreamSyncManager clock;

    public DefaultTrackManager(NodeCommand source, DmifClient options, StreamSyncManager clock, BifsStreamHandler stream) throws IOException {
        super(source, options, clock);
        this.clock = clock;
        createHandlers(stream);
    }

    public Hashtable getRegistryTable() {
        if (registry != null) {
            Hashtable result = registry.handlers;
            return result;
        }
        return null;
    }

    public TrackHandler createHandler(int type, RingBufferStream stream, StreamSyncManager syncManager, ByteSource track, ComponentPlayable component) {
        if (type == 3) {
            BitfieldHeader header = (BitfieldHeader) track.track.decoderInfo;
            if (handlerCache == null) {
                handlerCache = new Hashtable();
            }
            return new AudioStreamReader(stream, syncManager, component, header, handlerCache);
        }
        if (type == 1) {
            if (registry == null) {
                registry = new HandlerRegistry();
                ((BifsStreamHandler) component).setContext(registry, syncManager);
            }
            return new ProgramSink(stream, syncManager, clock, registry, super.options);
        }
        return null;
    }
}
