/*
 * Holds a handler box: a 32-bit component type among reserved zero words, followed by a name byte
 * string that fills the rest of the payload.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class HandlerBox extends Header
{
	public	int componentType;
	private byte[] name;

	public HandlerBox() throws DataIOException
	{
		init(null, "hdlr", null);
	}

	public long getPayloadSize()
	{
		// name must first be set by readBoxes or setHandler. The 20 bytes cover the five fixed
		// ints.
		return super.getPayloadSize() + 20 + name.length;
	}

	public long readBoxes(DataInput dataInput, long len, long totalLen)
		throws IOException, DataIOException
	{
		long usedLen = super.readBoxes(dataInput, len, totalLen);
		if ((totalLen - usedLen) < 20)
			throw new IOException();

		dataInput.readInt(); //skip reserved (nulls)

		componentType = dataInput.readInt();
		dataInput.readInt(); //skip reserved (nulls)
		dataInput.readInt(); //skip reserved (nulls)
		dataInput.readInt(); //skip reserved (nulls)

		// The name takes every byte after the 20 fixed ones, with no length prefix.
		long nameLen = totalLen - usedLen - 20;
		if (nameLen > Integer.MAX_VALUE) throw new DataIOException();
		name = new byte[(int)nameLen];
		dataInput.readFully(name);

		return usedLen + 20 + nameLen;
	}

	public void setHandler(int version, int componentType, byte[] name, int nameLen)
	{
		// nameLen must be at least 1. If the last byte is not zero, a zero is appended, so "abc"
		// with nameLen 3 is stored as four bytes.
		super.set(version, 0);
		this.componentType = componentType;
		//make sure the stored name is null-terminated
		if (name[nameLen-1] != 0x00)
		{
			this.name = new byte[nameLen+1];
			System.arraycopy(name, 0, this.name, 0, nameLen);
			this.name[nameLen] = 0;
		}
		else
		{
			this.name = new byte[nameLen];
			System.arraycopy(name, 0, this.name, 0, nameLen);
		}
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("Handler ");
		sb.append(super.toString());
		sb.append(" ComponentType: ").append(componentType);
		sb.append(" Name: ").append(new String(name));
		return sb.toString();
	}

	public void write(RandomAccessFile raf)
		throws IOException, DataIOException
	{
		super.write(raf);

		raf.writeInt(0); //reserved
		raf.writeInt(componentType);
		raf.writeInt(0); //reserved
		raf.writeInt(0);
		raf.writeInt(0);
		raf.write(name, 0, name.length);
	}
}
