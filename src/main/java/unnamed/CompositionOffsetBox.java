/*
 * Keeps per-sample composition offsets in two forms: a run-length table of (sample count, offset)
 * pairs that is read and written, and an expanded offsets array with one slot per sample for
 * direct lookup. addOffset appends to both forms, and readBoxes builds the expanded array from the
 * table. setOffset edits one slot and rebuilds the table from the expanded array, so the two forms
 * stay in step.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Entries of sample to offset (decoding time vs. composition (display) time).
 */
public class CompositionOffsetBox extends Header
{
	private int entryCount = 0;
	private int[] sampleCounts = new int[64];
	private int[] sampleOffsets = new int[64];

	//derived from the above
	private int sampleTotal = 0;
	private int[] offsets = new int[64];

	public CompositionOffsetBox() throws DataIOException
	{
		init(null, "ctts", null);
	}

	/**
	 * Appends one sample and returns its zero-based index. Equal consecutive offsets extend the
	 * last run, so adding 0, 0, 5 yields the runs (2, 0) and (1, 5).
	 */
	public int addOffset(int from)
	{
		// After readBoxes reads zero entries these arrays have length zero, so a fresh 64-slot
		// array is allocated before any growth.
		if (offsets.length == 0)
		{
			offsets = new int[64];
		}
		while(offsets.length <= sampleTotal)
		{
			offsets = ArrayUtils.growIntArray(offsets);
		}

		offsets[sampleTotal] = from;
		sampleTotal++;

		//digest the entry into the array
		if (entryCount == 0)
		{
			if (sampleOffsets.length == 0)
			{
				sampleCounts = new int[64];
				sampleOffsets = new int[64];
			}

			sampleCounts[entryCount] = 1;
			sampleOffsets[entryCount] = from;
			entryCount++;
		}
		else if (sampleOffsets[entryCount-1] == from)
		{
			sampleCounts[entryCount-1]++;
		}
		else
		{
			while(sampleOffsets.length <= entryCount)
			{
				sampleCounts = ArrayUtils.growIntArray(sampleCounts);
				sampleOffsets = ArrayUtils.growIntArray(sampleOffsets);
			}

			sampleCounts[entryCount] = 1;
			sampleOffsets[entryCount] = from;
			entryCount++;
		}

		return sampleTotal-1;
	}

	public int getOffset(int i)
	{
		return offsets[i];
	}

	public long getPayloadSize()
	{
		// Four bytes for the entry count plus eight per run, so two runs give 20.
		return super.getPayloadSize() + 4 + entryCount*8;
	}

	public long readBoxes(DataInput dataInput, long len, long totalLen)
	throws IOException, DataIOException
	{
		long usedLen = super.readBoxes(dataInput, len, totalLen);
		if ((totalLen - usedLen) < 4)
			throw new IOException();

		entryCount = dataInput.readInt();
		// Bounding the count by the remaining bytes divided by eight keeps a bogus count from
		// allocating more entries than the box holds.
		if (entryCount < 0 || entryCount > (totalLen - usedLen - 4) / 8)
		{
			throw new DataIOException();
		}
		sampleCounts = new int[entryCount];
		sampleOffsets = new int[entryCount];
		sampleTotal = 0;

		long total = 0;
		for(int i=0; i<entryCount; i++)
		{
			sampleCounts[i] = dataInput.readInt();
			if (sampleCounts[i] < 0)
			{
				throw new DataIOException();
			}
			total += sampleCounts[i];
			// Sample counts are summed in a long, so a total past the int range is caught before
			// it sizes the offsets array.
			if (total > Integer.MAX_VALUE)
			{
				throw new DataIOException();
			}
			sampleOffsets[i] = dataInput.readInt();
		}
		sampleTotal = (int)total;

		//build the local cache
		offsets = new int[sampleTotal];
		for(int i=0, at=0; i<entryCount; i++)
		{
			for(int j=0; j < sampleCounts[i]; j++)
			{
				offsets[at++] = sampleOffsets[i];
			}
		}

		return usedLen + 4 + 8*entryCount;
	}

	public void setOffset(int sampleIndex, int offset)
	throws DataIOException
	{
		if (sampleIndex < 0 || sampleIndex >= sampleTotal )
		{
			throw new DataIOException();
		}

		if (offset == offsets[sampleIndex])
		{
			return;
		}

		if (sampleTotal == 1)
		{
			offsets[sampleIndex] = offset;
			sampleOffsets[sampleIndex] = offset;
			return;
		}

		// One change can split a run into three, adding at most two runs, so room for entryCount +
		// 2 entries is ensured before the rebuild.
		while(sampleOffsets.length <= entryCount + 1)
		{
			sampleCounts = ArrayUtils.growIntArray(sampleCounts);
			sampleOffsets = ArrayUtils.growIntArray(sampleOffsets);
		}

		//rebuild the entire table
		offsets[sampleIndex] = offset;
		sampleCounts[0] = 1;
		sampleOffsets[0] = offsets[0];
		entryCount = 1;

		// Example: the run (3, 0) with sample 1 set to 4 gives offsets 0, 4, 0, which rebuild into
		// the runs (1, 0), (1, 4) and (1, 0).
		for(int i=1; i<sampleTotal; i++)
		{
			if (sampleOffsets[entryCount-1] == offsets[i])
			{
				sampleCounts[entryCount-1]++;
			}
			else
			{
				sampleCounts[entryCount] = 1;
				sampleOffsets[entryCount] = offsets[i];
				entryCount++;
			}
		}
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("CompositionOffset ");
		sb.append(super.toString());
		sb.append(" CompositionOffset count: ").append(entryCount);
		return sb.toString();
	}

	public void write(RandomAccessFile raf)
	throws IOException, DataIOException
	{
		super.write(raf);
		raf.writeInt(entryCount);

		for(int i = 0; i < entryCount; i++)
		{
			raf.writeInt(sampleCounts[i]);
			raf.writeInt(sampleOffsets[i]);
		}
	}
}
