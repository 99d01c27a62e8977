/*
 * Connects and disconnects one track by forwarding to the Im1FileDmifService under this track's
 * id; reset removes the sink there and ignores an IOException.
 */
package unnamed;

import java.io.IOException;

public class TrackControl implements StreamSink {
    private int trackId;
    private Im1FileDmifService controller;

    public TrackControl(int idx, Im1FileDmifService ctrl) {
        trackId = idx;
        controller = ctrl;
    }

    public void reset() {
        try {
            controller.removeSink(trackId);
        } catch (IOException unused) {
        }
    }

    public void connect(BufferSink sink) {
        controller.setSink(trackId, sink);
    }
}
