/*
 * Keeps one 16-bit degradation priority per sample, appended with addPriority or read from a file,
 * and writes them after the box header with no count field.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Table of degradation priority by sample
 */
public class DegradationPriorityBox extends Header
{
	private int sampleCount = 0;
	private short[] priorities = new short[64];

	public DegradationPriorityBox() throws DataIOException
	{
		init(null, "stdp", null);
	}

	/**
	 * Returns the new sample's zero-based index, and the array grows as needed.
	 */
	public int addPriority(short from)
	{
		while(priorities.length <= sampleCount)
		{
			priorities = ArrayUtils.growShortArray(priorities);
		}

		priorities[sampleCount] = from;
		sampleCount++;
		return sampleCount-1;
	}

	public short getPriority(int i)
	{
		return priorities[i];
	}

	public long getPayloadSize()
	{
		// Two bytes per sample, matching readBoxes and write.
		return super.getPayloadSize() + 2*sampleCount;
	}

	public long readBoxes(DataInput dataInput, long len, long totalLen)
	throws IOException, DataIOException
	{
		long usedLen = super.readBoxes(dataInput, len, totalLen);

		// The count comes from the bytes left after the header, at two per priority, so 10
		// remaining bytes give 5 entries.
		sampleCount = ((int)(totalLen - usedLen))/2;
		priorities = new short[sampleCount];

		for(int i = 0; i < sampleCount; i++)
		{
			priorities[i] = dataInput.readShort();
		}

		return usedLen + 2*sampleCount;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("DegradationPriority ");
		sb.append(super.toString());
		sb.append(" sampleCount: ").append(sampleCount);
		return sb.toString();
	}

	public void write(RandomAccessFile raf)
	throws IOException, DataIOException
	{
		super.write(raf);

		for(int i = 0; i < sampleCount; i++)
		{
			raf.writeShort(priorities[i]);
		}
	}
}
