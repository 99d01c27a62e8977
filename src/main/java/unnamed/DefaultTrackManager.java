/*
 * Concrete track manager that chooses a handler by stream type and object type. Audio handlers
 * share one cache table. Scene streams share one lazily made HandlerRegistry, which is also given
 * to the component. Still-image and MPEG-4 video streams get decoders that write into the
 * component.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

public class DefaultTrackManager extends AbstractTrackManager {

    private HandlerRegistry registry;
    private Hashtable handlerCache;
    private StreamSyncManager clock;

    /**
     * Calls createHandlers directly rather than open, so the fields set by the superclass
     * constructor are the ones used.
     */
    public DefaultTrackManager(NodeCommand source, DmifClient options, StreamSyncManager clock, ComponentPlayable stream) throws IOException {
        super(source, options, clock);
        // Keeps its own reference because the superclass field is private.
        this.clock = clock;
        createHandlers(stream);
    }

    /**
     * Returns null until a type 1 track has caused the registry to be created.
     */
    public Hashtable getRegistryTable() {
        if (registry != null) {
            return registry.handlers;
        }
        return null;
    }

    /**
     * Returning null makes the superclass skip the track, which happens for every type and
     * object-type pair not tested below.
     */
    public TrackHandler createHandler(int type, RingBufferStream stream, StreamSyncManager syncManager, ByteSource track, ComponentPlayable component) throws IOException {
        if (type == 3) {
            // The track's decoder info must be a BitfieldHeader here, or the cast throws
            // ClassCastException.
            BitfieldHeader header = (BitfieldHeader) track.track.decoderInfo;
            if (handlerCache == null) {
                handlerCache = new Hashtable();
            }
            return new AudioStreamReader(stream, syncManager, component, header, handlerCache);
        }
        if (type == 1) {
            // Only the first scene stream creates the registry and passes it to the component,
            // which must be a BifsStreamHandler.
            if (registry == null) {
                registry = new HandlerRegistry();
                ((BifsStreamHandler) component).setContext(registry, syncManager);
            }
            return new ProgramSink(stream, syncManager, clock, registry, super.options);
        }
        // still images: the decoder hands itself to the object's entry, which the texture nodes show
        if (type == 4 && track.getObjectType() == 108) {
            return new JpegStream(stream, syncManager, component);
        }
        if (type == 4 && track.getObjectType() == 109) {
            return new PngStream(stream, syncManager, component);
        }
        // MPEG-4 video: the decoder hands its frames to the object's video entry (a VideoSurface)
        if (type == 4 && track.getObjectType() == 32) {
            return new MpegVideoStream2(stream, syncManager, component, (VideoDecoderConfig) track.track.decoderInfo);
        }
        return null;
    }
}
