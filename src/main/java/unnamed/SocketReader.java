/*
 * Base for objects that read datagrams from a UdpChannel on their own thread and hand each one to
 * onData(). connect() must supply the channel before start(); otherwise the thread exits at once.
 * stop() sets the closing flag, closes the channel, and waits for the thread to end. sendPacket()
 * writes on the caller's thread and reports failure as false.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

public abstract class SocketReader implements Runnable {

    private UdpChannel socket;
    private volatile boolean closing;
    private Thread thread;

    private final int bufferSize;
    private final String name;

    public abstract void onData(byte[] data, int length);

    public SocketReader(final int bufferSize, final String name) {
        this.bufferSize = bufferSize;
        this.name = name;
    }

    private void closeSocket() {
        try {
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
        } catch (IOException ex) {
        }
    }

    public void run() {
        try {
            while (!this.closing && this.socket != null) {
                // A null result ends the loop, as does any exception; the finally block closes the
                // channel and clears the thread reference.
                byte[] packet = this.socket.receive();
                if (packet == null) {
                    break;
                }
                // Rechecked so that a packet received while stop() is running is not handed on.
                if (!this.closing) {
                    onData(packet, packet.length);
                }
            }
        } catch (Exception ex) {
        } finally {
            closeSocket();
            this.thread = null;
        }
    }

    /**
     * Synchronized so concurrent sends through one reader are serialized; returns false when
     * unconnected or on a write error.
     */
    public synchronized boolean sendPacket(RecordTable packet) {
        try {
            if (this.socket != null && this.socket.isConnected()) {
                byte[] data = packet.toBytes();
                this.socket.send(data, 0, data.length);
            } else {
                return false;
            }
        } catch (IOException e1) {
            return false;
        }
        return true;
    }

    public void connect(UdpChannel socket, InetAddress remoteAddress, int port)
            throws SocketException {
        this.socket = socket;
        socket.connect(remoteAddress, port);
    }

    public void start() {
        this.closing = false;
        this.thread = new Thread(this);
        this.thread.start();
    }

    public void stop() {
        this.closing = true;
        closeSocket();
        Thread thread = this.thread;
        if (thread != null) {
            // Polls in 50 ms slices until the thread ends, ignoring interrupts.
            while (thread.isAlive()) {
                try {
                    thread.join(50);
                } catch (InterruptedException ex) {
                }
            }
        }
    }
    
}
