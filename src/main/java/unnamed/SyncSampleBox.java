package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class SyncSampleBox extends Header
{
	private Vector syncFlags = new Vector();
	private int syncCount;

	public SyncSampleBox() throws DataIOException
	{
		init(null, "stss", null);
	}

	/**
	 * @return whether the sample at the zero-based sampleIndex is a sync sample.
	 */
	public boolean isSync(int sampleIndex)
	{
		if (sampleIndex >= syncFlags.size())
		{
			return false;
		}
		else
		{
			return ((Boolean)syncFlags.elementAt(sampleIndex)).booleanValue();
		}
	}

	public long getPayloadSize()
	{
		if (syncCount ==0 )
		{
			setSync(0, true);
		}

		if (syncCount == syncFlags.size())
		{
			return -8; //removeBox, don't write out
		} else
		{
			return super.getPayloadSize() + 4 + syncCount*4;
		}
	}

	public long readBoxes(DataInput dataInput, long len, long totalLen)
		throws IOException, DataIOException
	{
		long usedLen = super.readBoxes(dataInput, len, totalLen);
		syncCount = dataInput.readInt();
		int lastSync = 0;
		int sample;
		for(int i=0; i < syncCount; i++)
		{
			sample = dataInput.readInt()-1; //zero-basing

			//add all values before
			for(int j=lastSync; j < sample; j++)
			{
				syncFlags.addElement(Boolean.FALSE);
			}

			//add the right one
			syncFlags.addElement(Boolean.TRUE);

			//get ready for next round
			lastSync = sample +1;
		}
		//samples after the last listed one are not sync samples
		syncFlags.addElement(Boolean.FALSE);
		return usedLen + 4 + (4 * syncCount);
 	}

	public void setSync(int sampleIndex, boolean sync)
	{
		if (sampleIndex == syncFlags.size())
		{
			syncFlags.addElement(sync? Boolean.TRUE: Boolean.FALSE);
		}
		else
		{
			if (((Boolean)syncFlags.elementAt(sampleIndex)).booleanValue() == true)
			{
				syncCount--;
			}
			syncFlags.setElementAt(sync? Boolean.TRUE: Boolean.FALSE, sampleIndex);
		}
		if (sync)
		{
			syncCount++;
		}
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("SyncSample ");
		sb.append(super.toString());
		sb.append(" SyncSample count: ").append(syncCount);
		return sb.toString();
	}

	public void write(RandomAccessFile raf)
		throws IOException, DataIOException
	{
		// with no sync sample marked, the first sample becomes one
		if (syncCount == 0) setSync(0, true);
		if (syncCount == syncFlags.size())
		{
			return; // every sample is a sync sample, box shouldn't exist
		}

		super.write(raf);
		raf.writeInt(syncCount);
		for(int i=0; i<syncFlags.size(); i++)
		{
			if (((Boolean)syncFlags.elementAt(i)).booleanValue())
			{
				raf.writeInt(i+1); //1-basing
			}
		}
	}
}
