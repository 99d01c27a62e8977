/*
 * A url data entry box that keeps the bytes following its header as a raw URL payload. It reads
 * that payload, copies it out, prints it and writes it after the parent header.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DataEntryUrlBox extends DataEntryBox {

	private byte[] data;

	public DataEntryUrlBox() throws DataIOException {
		init(null, "url ", null);
	}

	/**
	 * Returns a copy, so changes to the result do not reach the stored bytes.
	 */
	public byte[] getUrl() {
		byte[] b = new byte[data.length];
		System.arraycopy(data, 0, b, 0, data.length);
		return b;
	}

	public long getPayloadSize() {
		return super.getPayloadSize() + data.length;
	}

	public long readBoxes(DataInput in, long base, long length)
		throws IOException, DataIOException
	{
		long nread =
			super.readBoxes(in, base, length);

		// Everything the parent did not consume is the URL. A negative remainder means the parent
		// read past this box, and more than Integer.MAX_VALUE bytes cannot fit in one array.
		if (length - nread < 0)
			throw new IOException();
		long len = length - nread;
		if (len > Integer.MAX_VALUE)
			throw new DataIOException();

		data = new byte[(int)len];
		in.readFully(data);

		// With flags equal to 1 the bytes are still consumed from the input and counted in the
		// return value, but they are dropped.
		if(flags == 1) {
			// no data
			data = new byte[0];
		}

		return nread + len;
	}

	public void initialize(int version, int flags,
			byte[] urlData, int length) {
		super.set(version, flags);
		// Flags equal to 1 means no URL bytes are stored; otherwise the first length bytes of
		// urlData are copied.
		if (flags == 1) {
			// no data
			data = new byte[0];
		} else {
			data = new byte[length];
			System.arraycopy(urlData, 0, data, 0, length);
		}
	}

	public String toString() {
		if(flags == 1) {
			return
				new StringBuffer(
					"DataEntryUrl ").
					append(super.toString()).
					toString();
		} else {
			return
				new StringBuffer(
					"DataEntryUrl ").
					append(super.toString()).
					append(" Entry: ").
					append(AbstractBox.decodeString(data)).
					toString();
		}
	}

	public void write(RandomAccessFile file)
		throws IOException, DataIOException
	{
		super.write(file);
		file.write(data, 0, data.length);
	}
}
