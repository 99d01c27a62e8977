/*
 * Box of type "rtp " that stores SDP session text as bytes, read and written after a four-byte
 * "sdp " marker.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SdpBox extends AbstractBox {
	private byte[] data;

	public SdpBox() throws DataIOException {
		init(null, "rtp ", null);
	}

	public SdpBox(String text) throws DataIOException {
		init(null, "rtp ", null);
		this.data = StringCodec.encode(text);
	}

	public String getText() {
		return StringCodec.decode(this.data, 0, this.data.length);
	}

	public long getPayloadSize() {
		// Adds the four marker bytes and the text bytes to the base payload size.
		return super.getPayloadSize() + "sdp ".length() + this.data.length;
	}

	public long readBoxes(DataInput input, long offset, long size) throws IOException, DataIOException {
		byte[] typeBytes = new byte[4];
		input.readFully(typeBytes);
		new String(typeBytes);
		// The size counts the marker, so a size of 20 gives 16 text bytes; sizes below 4, or whose
		// text would exceed Integer.MAX_VALUE bytes, are rejected.
		long dataSize = size - 4L;
		if (size < 4L || dataSize > Integer.MAX_VALUE) {
			throw new IOException("Invalid SDP box size: " + size);
		}
		this.data = new byte[(int) dataSize];
		input.readFully(this.data);
		return size;
	}

	public String toString() {
		return new StringBuffer("SDP Session Description: ").append(getText()).toString();
	}

	public void write(RandomAccessFile file) throws IOException, DataIOException {
		writeHeader(file);
		file.write("sdp ".getBytes());
		file.write(this.data, 0, this.data.length);
	}
}
