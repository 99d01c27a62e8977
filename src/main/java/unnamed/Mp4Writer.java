package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class Mp4Writer
{
	public Mp4Writer(
		String fileName,
		int numTracks,
		int audioSampleRate)
		throws IOException 
	{
		this(fileName, numTracks, 0, null, audioSampleRate);
	}

	public Mp4Writer(
		String fileName,
		int numTracks,
		int numEntries,
		SlDescriptor[] entry,
		int audioSampleRate)
		throws IOException 
	{

		// first clean up old file
		File old = new File(fileName);
		old.delete();

		// open file for writing
		this.file = new RandomAccessFile(old, "rw");
		
		this.trackCount = numTracks;
		resetTrackIds();

		// write header
		boolean headerWritten = false;
		try {
			writeHeader(numEntries, entry, audioSampleRate);
			headerWritten = true;
		} finally {
			if (!headerWritten) {
				try {
					file.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/** Close file and cleanup */
	public void finish() throws IOException
	{
		try {
			writeFooter();
			
			int fileSize = (int)file.getFilePointer();
			// write the filesize field in the header
			
			file.seek(sizeOffset);
			file.writeInt(fileSize);
		} finally {
			file.close();
		}
	}
	
	/** Release all allocated track IDs. */
	public void resetTrackIds()
	{
		trackIdFree = new boolean[256];
		for (int i = 0; i < 256; i++) {
			trackIdFree[i] = true;
		}
	}
	

	public RandomAccessFile file;

	private int trackCount;

	private long sizeOffset;

	private long[] chunkSizeOffsets = new long[256];
	private long[] lastChunkOffsets = new long[256];

	private boolean[] trackIdFree;

	/** Calculate the size of an entry in the track directory */
	public int entrySize(SlDescriptor de)
	{
		if (de.handlerNameLength > 0) {
			return 28 + (de.handlerNameLength + 1);
		}
		return 26;
	}

	/** Allocate a new track ID. Throws an IOException if track IDs are exhausted. */
	public int allocateTrackId() throws IOException
	{
		for (int i = 0; i < 256; i++) {
			if (trackIdFree[i] == true) {
				// allocate track ID
				trackIdFree[i] = false;
				return i;
			}
		}

		throw new IOException("No more track ID's available");
	}


	/** Write the header chunk and the track directory */
	public int writeHeader(
		int numEntries,
		SlDescriptor[] entry,
		int audioSampleRate)
		throws IOException 
	{
		// chunk header
		file.write(2);
		file.write(0);
		file.write(0);
		file.write(0);

		// Calculate the standard track entry size
		int des = 0;
		for (int i = 0; i < numEntries; i++) {
			des += entrySize(entry[i]);
		}

		// track directory size
		int size = 36 + des;
		file.writeInt(size);

		// pres_type
		boolean cc = true;
		boolean streaming = false;
		boolean timeBased = false;
		boolean advAudio = false;
		boolean streamLoss = false;
		boolean clockCtrl = true;
		boolean bit64 = true;

		int pres_type = 0;
		if (cc) pres_type += 1;
		if (streaming) pres_type += 2;
		if (timeBased) pres_type += 4;
		if (advAudio) {
			pres_type += 8;
			if (streamLoss) pres_type += 16;
		}
		if (clockCtrl) {
			pres_type += 32;
		}
		if (bit64) {
			pres_type += 64;
		}
		file.writeInt(pres_type);

		// pres_params
		file.writeInt(28);
		file.writeShort(0);
		file.writeShort(0);
		file.write(numEntries); // entry_count
		file.write(0);
		file.writeShort(0);
		file.writeShort(0);
		file.writeShort(0);

		// size-field, filled in by finish()
		sizeOffset = file.getFilePointer();
		file.writeInt(0);

		file.writeInt(audioSampleRate);

		// Track directory entries
		for (int i = 0; i < numEntries; i++) {
			writeTrackEntry(entry[i]);
		}
		return size;
	}

	/** Write the last chunk of the file */
	public int writeFooter() throws IOException 
	{
		// END_CHUNK
		file.writeShort(0);
		file.write(0);
		file.write(7);

		int size = 8;
		file.writeInt(size);

		return size;
	}

	/** Write a chunk with sample data to the file */
	public int writeSampleData(
		int trackId,
		boolean syncSample,
		int timestamp,
		byte[] buf,
		int offset,
		int length)
		throws IOException 
	{
		// SAMPLE_DATA
		int off = writeChunkHeader(trackId, syncSample, timestamp, length, 0);

		file.write(buf, offset, length);

		off += length;
		return off;
	}

	/** Write a chunk header into the file */
	public int writeChunkHeader(
		int trackId,
		boolean syncSample,
		int timestamp,
		int chunkSize,
		int type)
		throws IOException 
	{

		long chunkOffset = file.getFilePointer();

		// CHUNK_HEADER
		if (syncSample) {
			file.writeShort(1);
		} else {
			file.writeShort(0);
		}
		file.write(trackId);
		file.write((type << 4) + 1);

		// size field
		file.writeInt(16 + chunkSize); // includes header!

		// timeStamp
		file.writeInt(timestamp);

		// patch the distance from the previous chunk of this track
		long currentOffset = file.getFilePointer();
		file.seek(chunkSizeOffsets[trackId]);
		// chunk_size
		file.writeInt((int)(chunkOffset - lastChunkOffsets[trackId]));
		lastChunkOffsets[trackId] = chunkOffset;

		file.seek(currentOffset);
		chunkSizeOffsets[trackId] = currentOffset;
		file.writeInt(-1);

		int off = 16; // size of chunk header

		return off;
	}

	/** Write a track directory entry */
	public int writeTrackEntry(SlDescriptor de) throws IOException 
	{
		int dirEntrySize = entrySize(de);

		// size
		file.writeInt(dirEntrySize);

		// track id
		file.write(de.trackId);

		file.write(0);

		// set when a handler name follows
		int sechdr = 0;
		if (de.handlerNameLength > 0) {
			sechdr++;
		}
		file.writeShort(sechdr);

		// stream type and flags
		file.write(de.streamType);
		file.write(de.flags);
		
		// duration, timeScale, chunk size, reserved
		file.writeInt(de.duration);
		file.writeInt(de.timeScale);
		// chunk size field, patched by the next chunk of this track
		lastChunkOffsets[de.trackId] = 0; // start of file
		chunkSizeOffsets[de.trackId] = file.getFilePointer();
		
		file.writeInt(-1);
		file.writeInt(de.reserved);

		if (de.handlerNameLength > 0) {
			int handlerStringLength = de.handlerNameLength + 1;  // +1 for trailing zero
			file.writeShort(handlerStringLength);
	
			// Don't use writeUTF, it writes its own two-byte length header.
			try {
				file.write(de.handlerName.getBytes("UTF8"));
			} catch (UnsupportedEncodingException e) {
				throw new IOException("UTF8 not supported to write handler name....");
			}
	
			// Trailing zero byte 
			file.writeByte(0);
		}

		return dirEntrySize;
	}
	
	public int writeTrack(SlDescriptor de)
		throws IOException 
	{
		// chunk header
		file.write(2);
		file.write(0);
		file.write(0);
		file.write(16);

		final int trackDirectoryHeaderSize = 8;
		
		int dirEntrySize = entrySize(de);
		int trackDirectorySize = trackDirectoryHeaderSize + dirEntrySize;
				
		// track directory size
		file.writeInt(trackDirectorySize);

		writeTrackEntry(de);
		
		return trackDirectorySize;
	}
}
