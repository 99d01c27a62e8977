/*
 * Copies samples from a FileTrackReader to a BufferSink on its own thread. connect stores the sink
 * and starts the thread. run loops until the reader returns null or reset asks it to stop, then
 * closes the reader and finishes the sink, or aborts it after an exception. reset sets the stop
 * flag, aborts the sink and waits for the thread to exit.
 */
package unnamed;

public class FramePump implements StreamSink, Runnable {
    private FileTrackReader frameSource;
    private BufferSink sink;
    private Thread worker;
    private volatile boolean stopRequested;
    private boolean syncStart;

    public FramePump(FileTrackReader source, boolean waitForStart) {
        frameSource = source;
        syncStart = waitForStart;
    }

    public void reset() {
        stopRequested = true;
        if (sink != null) {
            sink.abort();
        }
        Thread t = worker;
        if (t != null) {
            // Joins in 50 ms slices and ignores interrupts, so reset returns only once the worker
            // has exited.
            while (t.isAlive()) {
                try {
                    t.join(50);
                } catch (InterruptedException unused) {
                }
            }
        }
    }

    public void run() {
        boolean failed = false;
        try {
            int idx = 0;
            while (!stopRequested) {
                FileChunk chunk = frameSource.readNextSample();
                // A stop requested while readNextSample was blocked drops the sample that call
                // returned.
                if (stopRequested || chunk == null) {
                    return;
                }
                // The duration in seconds becomes whole milliseconds, so 0.0417 becomes 42.
                long ms = Math.round(chunk.duration * 1000.0);
                if (syncStart && idx == 0) {
                    idx = 1;
                    sink.notifyStart(ms);
                }
                // Sync samples go through writePacketAt with the sample's own timestamp, and other
                // samples use writePacket.
                if (chunk.sync) {
                    sink.writePacketAt(
                            chunk.getData(), 0, chunk.size, ms, true,
                            chunk.timestamp);
                } else {
                    sink.writePacket(chunk.getData(), 0, chunk.size, ms, true);
                }
            }
        } catch (Exception e) {
            failed = true;
        } finally {
            try {
                frameSource.close();
            } catch (Exception unused) {
            }
            if (failed) {
                sink.abort();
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
