/*
 * Reads and writes a track header box, either parsed from a file or built for a new track. Every
 * field read is stored, including the reserved ones, so write reproduces a parsed header field for
 * field. The track-building constructor fills sound or video defaults from the handler type. Time
 * and duration fields are 32-bit for version 0 and 64-bit otherwise.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TrackHeaderBox extends Header
{
	private long creationTime;
	private long modificationTime;
	public	int trackId;
	public	long duration = 0;
	private int reserved = 0;
	private int[] reservedInts = new int[2];
	private int layer = 0;
	public int alternateGroup = 0;
	private int volume = 0;
	private int reservedShort = 0;
	/**
	 * Default for new tracks; readBoxes overwrites all nine entries.
	 */
	private int[] matrix = new int[] {
		0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000 };
	private int width = 0;
	private int height = 0;

	private boolean isSoundTrack = false;
	private boolean isVideoTrack = false;

	public TrackHeaderBox() throws DataIOException
	{
		init(null, "tkhd", null);
	}

	public TrackHeaderBox(long creationTime, int trackId, int handlerType)
		throws DataIOException
	{
		super.init(null, "tkhd", null);
		super.set(0,1); // always enabled
		this.creationTime = creationTime;
		this.modificationTime = creationTime;
		this.trackId = trackId;

		// The handler type is four characters packed big-endian into an int, compared here with
		// "soun" and below with "vide". Other types keep zero volume and zero size.
		if (handlerType == (('s'<<24)|('o'<<16)|('u'<<8)|'n'))
		{
			isSoundTrack = true;
			//full volume
			volume = 0x0100;
		}
		else if (handlerType == (('v'<<24)|('i'<<16)|('d'<<8)|'e'))
		{
			isVideoTrack = true;
			// Width and height are 16.16 fixed point, so 320 shifted left 16 bits means 320.0.
			width = 320<<16;
			height = 240<<16;
		}
	}

	public long getPayloadSize()
	{
		// Version 0 needs 80 bytes: five 4-byte fields (the two times, the id, reserved and the
		// duration) give 20, two reserved ints 8, four shorts 8, the nine-int matrix 36, and width
		// and height 8. Version 1 widens three fields, adding 12.
		return super.getPayloadSize() + 80 + (super.version == 0 ? 0 : 8+4);
	}

	public long readBoxes(DataInput dataInput, long len, long totalLen)
		throws IOException, DataIOException
	{
		long usedLen = super.readBoxes(dataInput, len, totalLen);
		if ((totalLen - usedLen) < (80 + (super.version == 0 ? 0 : 8+4)))
			throw new IOException();

		if (super.version == 0)
		{
			// Masked so a 32-bit value stays unsigned in the long.
			creationTime = dataInput.readInt() & 0xffffffffL;
			modificationTime = dataInput.readInt() & 0xffffffffL;
		}
		else
		{
			creationTime = dataInput.readLong();
			modificationTime = dataInput.readLong();
		}
		trackId = dataInput.readInt();

		reserved = dataInput.readInt();

		if (super.version == 0)
		{
			duration = dataInput.readInt() & 0xffffffffL;
		}
		else
		{
			duration = dataInput.readLong();
		}

		for(int i=0; i<reservedInts.length; i++)
			reservedInts[i] = dataInput.readInt();

		layer = dataInput.readShort();
		alternateGroup = dataInput.readShort();

		volume = dataInput.readShort();
		reservedShort = dataInput.readShort();

		for(int i=0; i<matrix.length; i++)
			matrix[i] = dataInput.readInt();

		width = dataInput.readInt();
		height = dataInput.readInt();

		return usedLen + 80 + (super.version == 0 ? 0 : 8+4);
	}

	public void setEntry(int trackOffset, int componentSubtype)
	{
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("TrackHeader ");
		sb.append(super.toString());
		sb.append(" Creation: ").append(creationTime);
		sb.append(" Modification: ").append(modificationTime);
		sb.append(" Track Id: ").append(trackId);
		sb.append(" Duration: ").append(duration);
		return sb.toString();
	}

	public void write(RandomAccessFile raf)
		throws IOException, DataIOException
	{
		super.write(raf);

		if (super.version == 0)
		{
			// Version 0 keeps only the low 32 bits of each time and of the duration.
			raf.writeInt((int)creationTime);
			raf.writeInt((int)modificationTime);
		}
		else
		{
			raf.writeLong(creationTime);
			raf.writeLong(modificationTime);
		}

		raf.writeInt(trackId);

		raf.writeInt(reserved);

		if (super.version == 0)
			raf.writeInt((int)duration);
		else
			raf.writeLong(duration);

		for(int l=0; l<reservedInts.length; l++)
			raf.writeInt(reservedInts[l]);

		raf.writeShort(layer);
		raf.writeShort(alternateGroup);

		raf.writeShort(volume);
		raf.writeShort(reservedShort);

		for(int l=0; l<matrix.length; l++)
			raf.writeInt(matrix[l]);

		raf.writeInt(width);
		raf.writeInt(height);
	}
}
