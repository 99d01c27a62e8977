/*
 * Blocking FIFO handing RTSP responses and read errors from the reader thread to one consumer,
 * under the object's monitor. Errors are queued in arrival order, so responses received before a
 * failure are delivered first. close empties the queue and wakes waiters, which then fail with
 * "RTSP reader closed".
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Queue for RTSP responses
 */
public class ResponseQueue {
    private boolean closed;
    private final Vector queue = new Vector();
    private final int timeout;

    public ResponseQueue() {
        this(30000); // Set timeout
    }

    public ResponseQueue(int timeout) {
        this.timeout = timeout;
    }

    public synchronized void close() {
        closed = true;
        queue.removeAllElements();
        notifyAll();
    }

    public synchronized RtspMessage read()
            throws IOException {
        return readWithTimeout(timeout);
    }

    public synchronized RtspMessage readWithTimeout(int timeout)
            throws IOException {

        // Wait for the next entry on the queue
        RtspMessage entry = null;
        int waitVal = 200;
        if (closed)
            throw new IOException("RTSP reader closed");

        // Waits in slices of at most 200 ms. Each slice is taken off the budget even if the wait
        // was cut short by a notify. With 30000 the wait gives up after 150 empty slices. A
        // negative timeout waits without limit, and 0 still waits one 10 ms slice.
        while (!closed && queue.isEmpty()) {

            if (timeout >= 0)
                waitVal = Math.max(Math.min(timeout, 200), 10);

            try {
                wait(waitVal);
            } catch (InterruptedException ex) {
            }

            if (timeout >= 0) {
                timeout -= waitVal;
                if (timeout <= 0)
                    throw new IOException("RTSP protocol timeout");
            }
        }

        // Get the entry from the queue
        Object queueObj = null;

        if (!closed) {
            queueObj = queue.elementAt(0);
            queue.removeElementAt(0);

            // Check if the entry is an exception, if so then throw it
            if (queueObj instanceof IOException)
                throw (IOException) queueObj;
        }

        if (queueObj == null)
            throw new IOException("RTSP reader closed");
        else
            entry = (RtspMessage) queueObj;

        // Return the response
        return entry;
    }

    /**
     * Add an error to the queue
     *
     * @param err IOException
     */
    public synchronized void addError(IOException err) {

        // Add the exception to the queue
        if (!closed)
            queue.addElement(err);

        // Wake up any threads waiting on the queue
        notifyAll();
    }

    public synchronized void addResponse(RtspMessage msg) {

        // Add the RTSP response to the queue
        if (!closed)
            queue.addElement(msg);

        // Wake up any threads waiting on the queue
        notifyAll();
    }
}
