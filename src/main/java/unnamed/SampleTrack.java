package unnamed;

import java.io.IOException;
import java.util.Vector;

public class SampleTrack extends TrackInputStream
{
	/**
	 * The current index.
	 */
	public int sampleIndex2 = 0;

	/**
	 * Holds the TrackSample objects for this track.
	 */
	public Vector samples = new Vector();

	private double startTime;
	private double duration;

	public SampleTrack(Mp4FileReader file, int index) throws DataIOException
	{
		super(file, index);
		if (file.getHandlerType(index) != (('o'<<24)|('d'<<16)|('s'<<8)|'m'))
		{
			throw new DataIOException();
		}

		load();
	}

	private Vector buildChunks(OrderedEntry[] tmp, int len)
	throws DataIOException, Mp4FormatException
	{
		Vector in = new Vector();

		if (len == 0)
		{
			throw new DataIOException();
		}

		//process one node at a time
		long firstNode = tmp[0].position;
		Element elem = tmp[0].element;
		ChunkRun run = new ChunkRun(firstNode, elem, true);

		//start with the second element (i = 1)
		for(int i=1; i<len; i++)
		{
			long nextNode = tmp[i].position;
			elem = tmp[i].element;
			if (!run.add(nextNode, elem))
			{
				//write this node out
				in.addElement(toFrame(run));

				//start a new chunk node at the current offset
				run = new ChunkRun(nextNode, elem);
			}
		}

		//write out the last chunk
		in.addElement(toFrame(run));
		return in;
	}

	private OrderedEntry[] openFile()
	throws IOException, DataIOException, Mp4FormatException
	{
		//build the list of OrderedEntries to sort
		Vector collect = new Vector();

		//walk through each of the InputStreamNodes
		for(TrackSample sample = super.nextSample(); sample != null; sample = super.nextSample())
		{
			addFrameSamples(sample, collect);
		}

		//put the OrderedEntries into a sortable array
		OrderedEntry[] tmp = new OrderedEntry[collect.size()];
		collect.copyInto(tmp);
		return tmp;
	}

	private long computeDelay(Mp4FileReader file, ByteSource ftrack)
	throws DataIOException
	{
		int index = file.getSampleChunkIndex(ftrack.trackId, 0);
		MediaHandler sd = ftrack.track;

		long rate = sd.maxBitrate;
		long bufferSize = sd.bufferSize;
		if (rate == 0)
		{
			//no rate, no extra delay
			return 1000;
		}
		else
		{
			//compute the complete delay in milliseconds
			return 1000 + 8000*bufferSize/rate;
		}
	}

	public double getDuration()
	{
		return duration;
	}

	public TrackSample nextSample() throws IOException, DataIOException
	{
		if (sampleIndex2 == samples.size())
			return null;
		return (TrackSample)samples.elementAt(sampleIndex2++);
	}

	private void load() throws DataIOException
	{
		try
		{
			//get the array
			OrderedEntry[] tmp = openFile();

			//sort it
			int len = tmp.length;
			Sorter.sort(tmp, len);

			//rebuild a Vector with the sorted array
			samples = buildChunks(tmp, len);
			TrackSample firstSample = (TrackSample)samples.firstElement();
			TrackSample lastSample = (TrackSample)samples.lastElement();
			startTime = firstSample.endTime;
			duration = lastSample.endTime - startTime;
		}
		catch(IOException ex)
		{
			throw new DataIOException(ex.toString());
		}
		catch(Mp4FormatException ex)
		{
			throw new DataIOException(ex.toString());
		}
	}

	/**
	 * Reset the current index to be 0 for subsequent nextSample calls
	 */
	public void reset()
	{
		sampleIndex2 = 0;
	}

	private void addFrameSamples(TrackSample inode, Vector collect)
	throws IOException, DataIOException, Mp4FormatException
	{
		Mp4FileReader file = super.file;
		int index = super.index;

		//get the embedded run descriptor
		ChunkRun run = new ChunkRun(inode.data, inode.size);

		//walk through the objects
		Element elem;
		long firstNode = (long)(1000*inode.startTime);
		int count = run.getElementCount();
		long minNode;
		ByteSource ftrack;
		for(int i = 0; i < count; i++)
		{
			elem = run.getElement(i);

			//check for compound node
			if (elem instanceof EntryListRecord)
			{
				EntryListRecord el = (EntryListRecord)elem;
				int nodeCount = el.count;

				//walk through each entry and add into the collect
				for(int j=0; j < nodeCount; j++)
				{
					//initialize the new node
					NodeCommand cmd = el.getEntry(j);
					minNode = Long.MAX_VALUE;
					int nodeLen = cmd.getChildCount();

					for(int k=0; k < nodeLen; k++)
					{
						//retrieve the buffer and delay
						ftrack = file.readNextBox(file.findObjectDescriptorRef(index, ((ShortValueRecord)cmd.getChild(k)).value));
						cmd.setChild(k, ftrack);
						long delay = computeDelay(file, ftrack);
						long tofirst = firstNode-delay;
						if (tofirst < minNode)
						{
							minNode = tofirst;
						}
					}

					//add the updated EntryListRecord to collect
					EntryListRecord el2 = new EntryListRecord(cmd);
					collect.addElement(new OrderedEntry(el2, minNode));
				}
			}
			else if (elem instanceof TableRecord)
			{
				System.out.println("Warning: updateESD command not tested...");
				TableRecord el = (TableRecord)elem;
				minNode = Long.MAX_VALUE;
				int nodeCount = el.count;
				for(int j=0; j < nodeCount; j++)
				{
					//retrieve the buffer and delay
					ftrack = file.readNextBox(file.findObjectDescriptorRef(index, ((ShortValueRecord)el.getItem(j)).value));
					el.setItem(j, ftrack);
					long delay = computeDelay(file, ftrack);
					long tofirst = firstNode-delay;
					if (tofirst < minNode)
					{
						minNode = tofirst;
					}
				}

				collect.addElement(new OrderedEntry(el, minNode));
			}
			else if (elem instanceof PairListRecord)
			{
				PairListRecord e = (PairListRecord)elem;
				collect.addElement(new OrderedEntry(e, firstNode));
			} else
			{
				collect.addElement(new OrderedEntry(elem, firstNode));
			}
		}
	}

	private TrackSample toFrame(ChunkRun run) throws Mp4FormatException
	{
		byte[] data = run.toBytes();
		int size = data.length;
		double startTime = run.offset/1000d;
		double endTime = startTime;
		boolean sync = run.sorted;
		return new TrackSample(data, size, startTime, endTime, sync);
	}
}
