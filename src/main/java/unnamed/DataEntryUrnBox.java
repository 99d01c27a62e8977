/*
 * A urn data entry box whose payload is split into a name and a location, each possibly
 * zero-terminated. readBoxes divides the remaining bytes at the first zero byte. write emits the
 * name and then the location after the parent header.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DataEntryUrnBox extends DataEntryBox {

	private byte[] name;

	private byte[] location;

	public DataEntryUrnBox() throws DataIOException {
		init(null, "urn ", null);
	}

	public byte[] getLocation() {
		byte[] b = new byte[location.length];
		System.arraycopy(location, 0, b, 0, location.length);
		return b;
	}

	public long getPayloadSize() {
		return super.getPayloadSize() + name.length + location.length;
	}

	public long readBoxes(DataInput in, long base, long length)
		throws IOException, DataIOException
	{
		long nread =
			super.readBoxes(in, base, length);
		if(length - nread < 0)
			throw new IOException();
		long len = length - nread;
		if (len > Integer.MAX_VALUE)
			throw new DataIOException();

		byte[] data = new byte[(int)len];

		in.readFully(data);

		// name and location are possibly null terminated

		// find the end of the name
		int i;
		// i ends at the first zero byte, or at data.length when there is none.
		for(i = 0; i < data.length; ++i) {
			if(data[i] == 0)
				break;
		}
		// If there is no zero, or it is the final byte, the whole payload becomes the name and
		// location becomes a single zero byte. For example, a 3-byte payload with its zero at
		// index 2 gives 2 <= 2.
		if(data.length - 1 <= i) {
			// only a name, no location
			name = data;
			location = new byte[1];
			location[0] = 0; // empty null terminated location
		} else {
			// name and location
			name = new byte[i+1];
			System.arraycopy(data, 0, name, 0, i+1);

			location = new byte[data.length - i - 1];
			System.arraycopy(data, i+1,
					location, 0,
					data.length - i - 1);
		}

		return nread + len;
	}

	public String toString() {
		return
			new StringBuffer("DataEntryUrn ").
				append(super.toString()).
				append(" Name: ").
				append(new String(name)).
				append(" Location: ").
				append(new String(location)).
				toString();
	}

	public void write(RandomAccessFile file)
		throws IOException, DataIOException
	{
		super.write(file);
		file.write(name, 0, name.length);
		file.write(location, 0, location.length);
	}
}
