/*
 * An stsz box that records sample sizes either as one shared size or as a per-sample table.
 * addSample stays in shared mode while every size matches and switches to the table on the first
 * mismatch. readBoxes picks the mode from whether the stored shared size is zero. write and
 * getPayloadSize emit the table only in table mode.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SampleSizeBox extends Header {

	private boolean uniform = true;

	public int sampleCount = 0;

	private int sampleSize;

	private int[] sampleSizes = new int[64];

	public SampleSizeBox() throws DataIOException {
		init(null, "stsz", null);
	}

	/**
	 * Returns the new sample's index. For example, when adding 100, 100 and 120, the third call
	 * fills slots 0 and 1 with 100, clears sampleSize and then stores 120 at index 2.
	 */
	public int addSample(int size) {
		if(uniform) {
			if(sampleCount == 0) {
				sampleSize = size;
				++sampleCount;
				return sampleCount - 1;
			}
			if(sampleSize == size) {
				++sampleCount;
				return sampleCount - 1;
			}

			while(sampleSizes.length <= sampleCount) {
				sampleSizes = ArrayUtils.growIntArray(sampleSizes);
			}
			for(int i = 0; i < sampleCount; ++i)
				sampleSizes[i] = sampleSize;

			/* enter non uniform mode */
			uniform = false;
			// readBoxes treats a zero shared size as having a per-sample table, so write must emit
			// 0 here.
			sampleSize = 0;
		}
		while(sampleSizes.length <= sampleCount) {
			sampleSizes = ArrayUtils.growIntArray(sampleSizes);
		}
		sampleSizes[sampleCount] = size;

		++sampleCount;
		return sampleCount - 1;
	}

	public int getSampleSize(int index)
		throws DataIOException
	{
		// In shared mode every index has the same size, so index is not checked.
		if(uniform)
			return sampleSize;
		if(index >= sampleSizes.length)
			throw new DataIOException();
		return sampleSizes[index];
	}

	public long getPayloadSize() {
		if(uniform)
			return
				super.getPayloadSize() +
				4 + 4;
		return
			super.getPayloadSize() +
			4 + 4 + 4 * sampleCount;
	}

	public long readBoxes(DataInput in, long base, long length)
		throws IOException, DataIOException
	{
		long nread = super.readBoxes(in, base, length);

		sampleSize = in.readInt();
		sampleCount = in.readInt();
		if(sampleCount < 0)
			throw new DataIOException();

		if(sampleSize == 0) {
			// Uses 4L so the table size cannot overflow int. The table must fit in the bytes left
			// after the two 4-byte fields.
			if(4L * sampleCount > length - nread - 8)
				throw new DataIOException();
			uniform = false;
			sampleSizes = new int[sampleCount];
			for(int i = 0; i < sampleCount; ++i)
				sampleSizes[i] = in.readInt();
			nread += 4 * sampleCount;
		} else {
			uniform = true;
		}
		// Counts the shared size field and the sample count field.
		nread += 8;

		return nread;
	}

	public String toString() {
		return
			new StringBuffer("SampleSize ").
				append(super.toString()).
				append(" SampleSize count: ").
				append(sampleCount).
				append(" sampleSize: ").
				append(sampleSize).toString();
	}

	public void write(RandomAccessFile file)
		throws IOException, DataIOException
	{
		super.write(file);
		file.writeInt(sampleSize);
		file.writeInt(sampleCount);

		if(!uniform)
			for(int i = 0; i < sampleCount; ++i)
				file.writeInt(sampleSizes[i]);
	}
}
