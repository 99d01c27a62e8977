package unnamed;

import java.io.IOException;
import java.util.Hashtable;

public class Mp4EsWriter extends Mp4Writer 
{
	private Hashtable esIdToTrackId;

	public Mp4EsWriter(String fileName, int numTracks, int audioSampleRate)
		throws IOException
	{
		super(fileName, numTracks, audioSampleRate);
		
		esIdToTrackId = new Hashtable();
	}

	/** Write a sample into a newly allocated track. */
	public int writeSample(int timeStamp, byte[] buf, int length)
		throws IOException
	{
		// allocate new track id 
		int trackId = allocateTrackId();
		
		// write SL descriptor
		int off = writeTrack(new SlDescriptor(trackId, 11, 0, length, 0, 0, "hmmpeg4"));

		// write sample data
		off += writeSampleData(trackId, true, timeStamp, buf, 0, length);
		
		return off;
	}

	/** Add a new track for an elementary stream. */
	public int addTrack(int esId, int sampleRate)
		throws IOException
	{
		// allocate new track id
		int trackId = allocateTrackId();
		
		// store track id
		esIdToTrackId.put(new Integer(esId), new Integer(trackId));
			
		// write SL descriptor
		int off =
			writeTrack(new SlDescriptor(trackId, 11, 1, sampleRate, 0, 0, "hmmpeg4"));

		// write flags
		off += writeTrackFlags(trackId, esId);
		return off;
	}

	/** Write the next track chunk */
	public int writeChunk(int trackId, int timeStamp, byte[] buf)
		throws IOException
	{
		boolean isSync = false;
		int clockOffset = 0;
		int dataSize = 4 + buf.length;

		int off = writeChunkHeader(
			trackId,
			isSync,
			clockOffset,
			dataSize,
			2);

		file.writeInt(timeStamp);
		file.write(buf);

		off += dataSize;
		return off;
	}

	/** Write sample data into the track of an elementary stream */
	public int writeToTrack(
		int esId,
		boolean isSync,
		int timeStamp,
		byte[] buf,
		int offset,
		int length)
		throws IOException 
	{
		Integer trackId = (Integer) esIdToTrackId.get(new Integer(esId));
		if (trackId == null) {
			throw new IOException(
				"ES_ID " + esId + " does not exist");
		}
		
		return super.writeSampleData(
			trackId.intValue(),
			isSync,
			timeStamp,
			buf,
			offset,
			length);
	}

	/** Write the FLAGS chunk of a track */
	public int writeTrackFlags(int trackId, int flags)
		throws IOException 
	{
		boolean isSync = true;
		int clockOff = 0;
		int dataSize = 2;

		int off = writeChunkHeader(trackId, isSync, clockOff, dataSize, 1);

		this.file.writeShort(flags);

		off += dataSize;
		return off;
	}
}
