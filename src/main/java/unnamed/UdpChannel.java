/*
 * Abstract datagram endpoint with a local port and buffer size that remembers one remote peer;
 * subclasses supply receive, send and close.
 */
package unnamed;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.SocketException;

public abstract class UdpChannel {

	public int localPort;

	public InetAddress remoteAddress;

	public int remotePort;

	public int bufferSize;

	public UdpChannel(int port, int bufferSize) {
		this.localPort = port;
		this.bufferSize = bufferSize;
	}

	public abstract void close() throws IOException;

	public static UdpChannel create(int type, int localPort,
			int bufferSize) throws BindException, IOException {
		// Types 0 and 1 select the two implementations; any other type returns null.
		switch (type) {
		case 0:
			return new UdpChannel2(localPort, bufferSize);
		case 1:
			return new SocketServerStream(localPort, bufferSize);
		default:
			return null;
		}
	}

	public boolean isConnected() {
		// Connected means a remote address has been set, not that any datagram was exchanged.
		return this.remoteAddress != null;
	}

	public abstract byte[] receive() throws IOException;

	public abstract void send(byte[] packet, int offset, int len)
			throws IOException;

	public void connect(InetAddress remoteAddress, int port)
			throws SocketException {
		// Connecting again to the same host is allowed; a different host throws SocketException.
		if (this.remoteAddress != null
				&& !this.remoteAddress.equals(remoteAddress)) {
			throw new SocketException("Remote address " + remoteAddress.toString()
					+ " already set to another host " + this.remoteAddress.toString());
		}
		// A different port only prints a notice, and the stored port is then replaced.
		if (this.remotePort != 0 && this.remotePort != port) {
			System.out.println("Remote port " + port
					+ " already set to another number " + this.remotePort);
		}
		this.remoteAddress = remoteAddress;
		this.remotePort = port;
	}
}
