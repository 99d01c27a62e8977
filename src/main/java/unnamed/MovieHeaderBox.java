/*
 * Reads and writes a movie header box whose time and duration fields are 32-bit for version 0 and
 * 64-bit otherwise. Only the times, timescale, duration and next track id are kept. The 19 words
 * after the duration are skipped on read and replaced by the fixed matrix constants on write.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MovieHeaderBox extends Header {
	private long creationTime;
	private long modificationTime;
	public  int timescale;
	public  long duration;
	// rate, volume, reserved, matrix and pre-defined fields written after the duration
	private static final int[] matrix = {
		0x00010000, 0x01000000, 0, 0,
		0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000,
		0, 0, 0, 0, 0, 0 };
	public  int nextTrackId;

	public MovieHeaderBox() throws DataIOException {
		init(null, "mvhd", null);
	}

	public long getPayloadSize() {
		// Version 0 needs 96 bytes: two times, the timescale and the duration at 4 each, 19 fixed
		// words (76) and the next track id (4). Version 1 widens three fields to 8 bytes, adding
		// 12.
		return super.getPayloadSize() + 96 + (super.version == 0 ? 0 : 12);
	}

	public long readBoxes(DataInput dataInput, long len, long totalLen)
		throws IOException, DataIOException {
		long usedLen = super.readBoxes(dataInput, len, totalLen);
		if ((totalLen - usedLen) < (96 + (super.version == 0 ? 0 : 12)))
			throw new IOException();

		if (super.version == 0) {
			// Masking with 0xffffffffL keeps a 32-bit value unsigned, so a stored 0xFFFFFFFF reads
			// as 4294967295 rather than -1.
			creationTime = dataInput.readInt() & 0xffffffffL;
			modificationTime = dataInput.readInt() & 0xffffffffL;
		} else {
			creationTime = dataInput.readLong();
			modificationTime = dataInput.readLong();
		}

		timescale = dataInput.readInt();

		if (super.version == 0)
			duration = dataInput.readInt() & 0xffffffffL;
		else
			duration = dataInput.readLong();

		 for(int i=0; i<matrix.length; i++)
			 dataInput.readInt();

		 nextTrackId = dataInput.readInt();
		 return usedLen + 96 + (super.version == 0 ? 0 : 12);
	 }

	public void setValues(int version, long creationTime,
		long modificationTime, int timescale, long duration) {
		super.set(version, 0);
		this.creationTime = creationTime;
		this.modificationTime = modificationTime;
		this.timescale = timescale;
		this.duration = duration;
		// Starts the next track id at 1 for a header built in memory.
		this.nextTrackId = 1;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("MovieHeader ");
		sb.append(super.toString());
		sb.append(" Creation: ").append(creationTime);
		sb.append(" Modification: ").append(modificationTime);
		sb.append(" Timescale: ").append(timescale);
		sb.append(" Duration: ").append(duration);
		sb.append(" NextTrackID: ").append(nextTrackId);
		return sb.toString();
	}

	public void write(RandomAccessFile raf)
		throws IOException, DataIOException {
		super.write(raf);

		if (super.version == 0) {
			// Version 0 keeps only the low 32 bits of each time and of the duration.
			raf.writeInt((int)creationTime);
			raf.writeInt((int)modificationTime);
		} else {
			raf.writeLong(creationTime);
			raf.writeLong(modificationTime);
		}

		raf.writeInt(timescale);

		if (super.version == 0)
			raf.writeInt((int)duration);
		else
			raf.writeLong(duration);

		for(int l=0; l<matrix.length; l++)
			raf.writeInt(matrix[l]);

		raf.writeInt(nextTrackId);
	}
}
