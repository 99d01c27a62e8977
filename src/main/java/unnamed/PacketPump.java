/*
 * Copies packets from a MediaReader to a BufferSink on a worker thread that connect starts. When
 * waitForStart is set, the first packet's start time goes to notifyStart before any packet is
 * forwarded. run ends on a null packet or a stop, then finishes the sink, or aborts it when an
 * exception arrives before reset. reset closes the source, aborts the sink and waits for the
 * worker.
 */
package unnamed;

import java.io.IOException;

public class PacketPump implements StreamSink, Runnable {
    private int id;
    private MediaReader source;
    private BufferSink sink;
    private volatile boolean stopped;
    private Thread worker;
    private boolean syncStart;

    public PacketPump(int trackId, MediaReader reader, boolean waitForStart)
            throws IOException {
        id = trackId;
        source = reader;
        syncStart = waitForStart;
    }

    public void reset() {
        // Only the first call acts, and later calls return at once.
        if (stopped) {
            return;
        }
        stopped = true;
        if (source != null) {
            try {
                source.close();
            } catch (Exception unused) {
            }
        }
        if (sink != null) {
            try {
                sink.abort();
            } catch (Exception unused) {
            }
        }
        Thread t = worker;
        if (t != null) {
            // Joins in 50 ms slices, ignoring interrupts, until the worker has exited.
            while (t.isAlive()) {
                try {
                    t.join(50);
                } catch (InterruptedException unused) {
                }
            }
        }
        source = null;
    }

    public void run() {
        boolean failed = false;
        try {
            MediaSample pkt = null;
            int idx = 0;
            while (!stopped) {
                MediaSample pkt2 = source.readPacket();
                if (stopped || pkt2 == null) {
                    return;
                }
                pkt = pkt2;
                if (syncStart && idx == 0) {
                    idx = 1;
                    sink.notifyStart(pkt.startTime);
                }
                // pkt.offset fills the length argument, with writing starting at index 0.
                sink.writePacket(pkt.data, 0, pkt.offset, pkt.startTime, true);
            }
        } catch (Exception unused) {
            // An exception thrown after reset has set stopped leads to finish, not abort; only
            // failures while running abort the sink.
            failed = !stopped;
        } finally {
            if (failed) {
                try {
                    sink.abort();
                } catch (Exception ignored) {
                }
            } else {
                sink.finish();
            }
            worker = null;
        }
    }

    public void connect(BufferSink target) {
        sink = target;
        worker = new Thread(this);
        worker.start();
    }
}
