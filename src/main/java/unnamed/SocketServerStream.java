/*
 * Accepts one TCP connection on localPort and exchanges messages framed by a 2-byte big-endian
 * length. The constructor binds the server socket and starts run, which waits for a client, then
 * closes the listener and opens the socket's streams. Until then, receive returns null and send
 * writes nothing. While no client has connected, close only stops the accept loop.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class SocketServerStream extends UdpChannel implements Runnable {

	private ServerSocket serverSocket;

	private Socket socket;

	private volatile boolean running;

	private InputStream input;

	private OutputStream output;

	private byte[] lengthBuffer = new byte[2];

	// Holds the 2-byte length prefix used for writing back to the socket.
	private byte[] writeHeader = new byte[2];

	public SocketServerStream(int port, int maxSize)
			throws BindException, IOException {

		super(port, maxSize);

		serverSocket = new ServerSocket(super.localPort);

		new Thread(this).start();
	}

	public void close() throws IOException {

		if (serverSocket != null) {
			stop();
			return;
		} else if (socket == null) {
			return;
		}

		input.close();
		input = null;
		output.close();
		output = null;
		socket.close();
		socket = null;
	}

	/**
	 * Reads one length-prefixed message from the socket stream.
	 */
	public byte[] receive() throws IOException {

		if (input == null)
			return null;

		int numBytes = 0;
		// Loops because read may return just one of the two length bytes; end of stream before the
		// length or payload is complete returns null.
		while (numBytes < 2) {
			int n = input.read(lengthBuffer, numBytes, 2 - numBytes);
			if (n == -1) {
				return null;
			}
			numBytes += n;
		}

		if (numBytes != 2) {
			return null;
		}

		// The length is a big-endian unsigned 16-bit value.
		int remainingBytes = ((lengthBuffer[0] & 0xFF) << 8)
				| (lengthBuffer[1] & 0xFF);

		// Bytes 0x01 0x2C give 300; a length of zero returns an empty array without reading
		// further.
		byte[] packet = new byte[remainingBytes];

		while (remainingBytes > 0) {
			if (input == null)
				return null;
			int bytesRead = input.read(packet, packet.length - remainingBytes,
					remainingBytes);
			if (bytesRead == -1) {
				return null;
			}
			remainingBytes -= bytesRead;
		}

		return packet;
	}

	public void run() {

		running = true;

		try {
			// The 1 s accept timeout lets the loop notice stop() within about a second.
			serverSocket.setSoTimeout(1000);
		} catch (SocketException se) {
		}

		while (running) {

			if (socket != null) {
				break;
			}

			try {
				socket = serverSocket.accept();
			} catch (InterruptedIOException e) {
			} catch (IOException ioe) {
				continue;
			}
		}

		try {
			serverSocket.close();
			serverSocket = null;
		} catch (IOException ioe) {
		}

		if (socket != null) {
			try {
				// If stop() arrived while the client was being accepted, the new socket is closed
				// at once.
				if (!running) {
					socket.close();
					socket = null;
					return;
				}

				connect(socket.getInetAddress(), socket.getPort());
				input = socket.getInputStream();
				output = socket.getOutputStream();

			} catch (IOException ioe) {
			}
		}

	}

	public void send(byte[] dataBuffer, int offset, int length)
			throws IOException {

		if (output == null) {
			return;
		}

		// Big-endian 2-byte frame length
		writeHeader[0] = (byte) ((length >>> 8) & 0xFF);
		writeHeader[1] = (byte) ((length) & 0xFF);

		// length must fit in 16 bits, because only its low 16 bits go into the prefix.
		output.write(writeHeader, 0, 2);

		output.write(dataBuffer, offset, length);
	}

	public void stop() {
		running = false;
	}
}
