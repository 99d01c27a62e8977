/*
 * Stands in for network input with an in-memory FIFO of byte arrays. addPacket appends a packet
 * and wakes waiters, receive takes the oldest packet and waits while the queue is empty, and close
 * drops the queued packets and releases every waiter. send discards its data.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class QueueStream extends UdpChannel {
    private final Vector packets = new Vector();
    private volatile boolean closed;

    public QueueStream(int port, int maxSize) {
        super(port, maxSize);
    }

    public void close() throws IOException {
        markClosed();
    }

    private synchronized void markClosed() {
        closed = true;
        packets.removeAllElements();
        notifyAll();
    }

    private synchronized byte[] takePacket() {
        byte[] data = null;
        // Waits in 200 ms slices and checks closed after each one; an interrupt restores the
        // thread's flag and returns null.
        while (!closed && packets.isEmpty()) {
            try {
                wait(200);
            } catch (InterruptedException unused) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        if (!closed) {
            data = (byte[]) packets.elementAt(0);
            packets.removeElementAt(0);
        }
        return data;
    }

    public synchronized void addPacket(byte[] data) {
        if (!closed) {
            // Null packets and packets arriving after close are not queued, but waiters are woken
            // either way.
            if (data != null) {
                packets.addElement(data);
            }
        }
        notifyAll();
    }

    public byte[] receive() throws IOException {
        if (closed) {
            return null;
        }
        return takePacket();
    }

    public void send(byte[] data, int off, int len) throws IOException {
    }
}
