package unnamed;

import java.util.Vector;

/** 
<P>Hands queued packets to a ProgramSink on a background thread, each
 * after the StreamSyncManager has been advanced to its timestamp, so
 * the caller is blocked as little as possible.</P>
 *
 */
public class TimestampDispatcher implements Runnable {

    /** Data target */
    private ProgramSink target;

    /** Timer manager */
    private StreamSyncManager timeSource;

    /** Timer channel identifier */
    private int interval;

    /** Flag to shut down the background thread */
    private volatile boolean stopRequested;

    /** Packets waiting to be sent */
    private Vector pending;

    /** Packet transfer thread */
    private Thread worker;

    /** Flag that ends the background thread without waiting for it */
    private volatile boolean abortRequested;

    /**
     * Creates a new dispatcher.
     *
     * @param decoder receiver of the queued data
     * @param timer media timer source
     * @param channel timer channel identifier
     */
    public TimestampDispatcher(ProgramSink decoder, StreamSyncManager timer,
            int channel) {
        target = decoder;
        timeSource = timer;
        interval = channel;

        pending = new Vector();
        worker = new Thread(this);
        worker.start();
    }

    /**
     * Queues a packet and timestamp for submission to the decoder.
     *
     * @param packet packet's data
     * @param time timestamp for the packet
     */
    public void enqueue(Vector packet, long time) {

        packet.addElement(new Long(time));
        pending.addElement(packet);
    }

    /**
     * Sends queued packets to the target.
     */
    public void run() {
        try {
            while (!stopRequested) {

                while (pending.isEmpty() && !stopRequested && !abortRequested) {
                    Thread.sleep(50);
                }

                if (stopRequested || abortRequested) {
                    return;
                }

                Vector packet = (Vector) pending.firstElement();
                pending.removeElementAt(0);

                // Last element holds the timestamp
                int tPos = packet.size() - 1;
                long limit = ((Long) packet.elementAt(tPos)).longValue();
                packet.removeElementAt(tPos);

                // Advance the timer channel to the packet's timestamp
                try {
                    timeSource.advanceChannel(limit, interval);

                    if (stopRequested) {
                        break;
                    }

                    target.write(packet);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            worker = null;
        }
    }

    /**
     * Stops packet processing.
     */
    public void abort() {
        abortRequested = true;
    }

    /**
     * Stops packet processing and waits for the thread to end.
     */
    public void stop() {
        Thread thread = worker;
        stopRequested = true;
        if (thread != null) {
            while (thread.isAlive()) {
                timeSource.markChannelActive(interval);
                try {
                    thread.join(50);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
