/*
 * Feeds packets from a MediaReader into a BufferSink on a worker thread that connect starts. When
 * synchronised start is on, run first passes the first packet's start time to notifyStart, then
 * forwards each packet. When the loop ends it finishes the sink, or aborts it after an exception.
 * reset closes the source, aborts the sink and waits for the worker, and it acts only once.
 */
package unnamed;

import java.io.IOException;

/**
    
Pulls packets from a MediaReader on a background thread and forwards
them to a BufferSink.
 
*/

public class MediaPump implements StreamSink, Runnable {
    /** Retrieves packets from the media */
    public MediaReader source;

    /** Stream destination for packets */
    private BufferSink sink;

    /** Whether this has been stopped */
    private volatile boolean stopped;

    /** Thread for receiving packets */
    private Thread worker;

    /** Use synchronised start */
    private boolean syncStart;

    /**
     * Start time of the most recently forwarded packet, written by the worker thread.
     */
    public long lastTimestamp;

    public MediaPump(MediaReader input, boolean delayStart) throws IOException {
        source = input;
        syncStart = delayStart;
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
            } catch (Exception e) {
            }
        }

        if (sink != null) {
            try {
                sink.abort();
            } catch (Exception e) {
            }
        }

        Thread thread = worker;
        if (thread != null) {
            // Joins in 50 ms slices, ignoring interrupts, until the worker has ended.
            while (thread.isAlive()) {
                try {
                    thread.join(50);
                } catch (InterruptedException e) {
                }
            }
        }

        source = null;
    }

    public void run() {
        boolean failed = false;

        try {

            MediaSample packet = null;

            // Wait until a source is set
            while (!stopped && source == null) {
                // Polls every 20 ms; an interrupt here lands in the catch, so the sink is aborted.
                Thread.sleep(20);
            }

            int startFlag = 0;

            while (!stopped) {
                packet = source.readPacket();
                // Returning inside the try still runs the finally block, which finishes the sink.
                if (stopped || packet == null) {
                    return;
                }

                if (syncStart && startFlag == 0) {
                    startFlag = 1;
                    // Synchronised start
                    sink.notifyStart(packet.startTime);
                }
                // packet.offset fills the length argument, with writing starting at index 0.
                sink.writePacket(packet.data, 0, packet.offset, packet.startTime, 
                        true);

                lastTimestamp = packet.startTime;
            }
        } catch (Exception e) {
            failed = true;
        } finally {
            if (failed) {
                try {
                    sink.abort();
                } catch (Exception ex) {
                }
            } else {
                sink.finish();
            }
            worker = null;
        }
    }

    public void connect(BufferSink dest) {
        sink = dest;
        worker = new Thread(this);
        worker.start();
    }
}
