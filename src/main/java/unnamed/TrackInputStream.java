package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class TrackInputStream extends InputStream implements SampleSource {

	public Mp4FileReader file;

	public int index;

	private TrackBox track;

	private MediaInfoBox trackBox;

	private MediaHeaderBox mediaBox;

	private DataInfoBox mediaInfo;

	private SampleDescBox sampleTable;

	private EditListBox mediaHeader;

	private RandomAccessFile randomAccess;

	private int sampleCount;

	private int sampleIndex = 0;

	private double position = 0;

	private CodecConfig chunk;

	private long offset;

	private int size;

	/*
	 * stores the current leftover chunk data or null if no data is left in the
	 * buffer
	 */
	private byte[] buffer = null;
	private int bufferLimit = 0;
	private int bufferPos = 0;

	private byte[] markBuffer = null;
	private int markLimit = 0;
	private int markPos = 0;
	private double markPosition = 0;
	private int markSampleIndex = 0;

	public TrackInputStream(Mp4FileReader file, int index)
		throws DataIOException
	{
		this.file = file;
		this.index = index;

		this.file.cacheBox(this, this.index);

		track = file.getTrackEntry(index);
		trackBox = track.media;
		mediaBox = trackBox.mediaHeader;
		mediaInfo = trackBox.info;
		sampleTable = mediaInfo.sampleTable;
		if(track.edits != null)
			mediaHeader = track.edits.editList;

		sampleCount = sampleTable.sampleSizes.sampleCount;

		if(file.lazy)
			randomAccess = openFile();
	}

	@Override
	public void close()
		throws IOException
	{
		if(file == null)
			return;
		if(file.lazy)
			randomAccess.close();
		file.removeCached(index);
		file = null;
	}

	private double advance(double base, int amount, int timescale) {
		return base + (double)amount / (double)timescale;
	}

	/**
	 * Returns the total duration of all the samples, in seconds.
	 *
	 * @throws DataIOException if unable to compute the duration
	 */
	public double getDuration()
		throws DataIOException
	{
		double mediaTimescale = file.getMovieTimescale();
		return file.getTrackDuration(index) / mediaTimescale;
	}

	/**
	 * Returns the track's description data.
	 */
	public ByteSource getSampleDescription()
		throws DataIOException, IOException
	{
		return file.readBox(index);
	}

	public long getLongValue() {
		return offset;
	}

	public int getIntValue() {
		return size;
	}

	public CodecConfig getCodecConfig() {
		return chunk;
	}

	public int getSampleCount()
		throws DataIOException
	{
		return file.getMediaTimescale(index);
	}

	public synchronized void mark(int readLimit) {
		markPosition = position;
		markSampleIndex = sampleIndex;
		markBuffer = buffer;
		markLimit = bufferLimit;
		markPos = bufferPos;
	}

	public boolean markSupported() {
		return true;
	}

	private RandomAccessFile openFile()
		throws DataIOException
	{
		/*
		 * Only one file is opened, so all samples must come from the same
		 * data reference entry.
		 */
		ChunkTable chunkTable = sampleTable.descriptions;
		DataReferenceBox dataRef = mediaInfo.dataInformation.getDataRef();
		DataEntryBox dataEntry = dataRef.getEntry(
			chunkTable.getEntry(
				sampleTable.getDescriptionIndex(0)).getDataReferenceIndex());
		for(int i = 1; i < sampleCount; i++) {
			if(dataRef.getEntry(
				chunkTable.getEntry(
					sampleTable.getDescriptionIndex(i)).getDataReferenceIndex()) !=
				dataEntry)
			{
				throw new DataIOException();
			}
		}

		try {
			String dataPath = file.getDataPath(dataEntry);
			return new RandomAccessFile(dataPath, "r");
		} catch(IOException e) {
			throw new DataIOException(e.toString());
		}
	}

	@Override
	public int read()
		throws IOException
	{
		if(file == null)
			throw new IOException();

		try {
			while ((buffer == null) || (bufferPos >= bufferLimit)) {
				TrackSample sample = readSample(true);
				if (sample == null)
					return -1;
				buffer = sample.data;
				bufferLimit = sample.size;
				bufferPos = 0;
			}

			bufferPos++;
			return buffer[bufferPos - 1] & 0xFF;
		} catch(DataIOException e) {
			throw new IOException(e.toString());
		}
	}

	@Override
	public int read(byte b[], int off, int len)
		throws IOException
	{
		if(file == null)
			throw new IOException();

		int curLen = len;
		int curOff = off;
		if(b.length < len)
			throw new IOException();

		try {
			while(curLen > 0) {
				while ((buffer == null) || (bufferPos >= bufferLimit)) {
					TrackSample sample = readSample(true);
					if (sample == null) {
						if (len == curLen) {
							// end of file, not a single byte read
							return -1;
						} else {
							// end of file but at least some bytes read
							return len - curLen;
						}
					}
					buffer = sample.data;
					bufferLimit = sample.size;
					bufferPos = 0;
				}

				int length;

				if (curLen > (bufferLimit - bufferPos)) {
					length = bufferLimit - bufferPos;
				} else {
					length = curLen;
				}

				System.arraycopy(buffer, bufferPos, b, curOff, length);

				curLen -= length;
				curOff += length;

				bufferPos += length;
			}
			return len;
		} catch(DataIOException e) {
			throw new IOException(e.toString());
		}
	}

	/**
	 * Returns the next sample or null if there are no more samples.
	 *
	 * @throws IOException if the stream is closed or an I/O error occurs on
	 * the input file stream
	 * @throws DataIOException if a logical error occurs in reading the input
	 * file
	 */
	public TrackSample nextSample()
		throws IOException, DataIOException
	{
		return readSample(true);
	}

	/**
	 * Returns the next sample or null if there are no more samples.
	 *
	 * @param readData specifies whether the returned Frame should have an
	 * appropriate data array (true), or a null data array (false) (in which
	 * case a read operation may be saved if the file is lazily parsed).
	 * @throws IOException if the stream is closed or an I/O error occurs on
	 * the input file stream
	 * @throws DataIOException if a logical error occurs in reading the input
	 * file
	 */
	public TrackSample readSample(boolean readData)
		throws DataIOException, IOException
	{
		if(file == null)
			throw new IOException();
		if(sampleIndex >= sampleCount) {
			// end of file
			if(file.lazy)
				randomAccess.close();
			return null;
		}
		int size =
			file.getSampleChunkIndex(index, sampleIndex);

		byte[] data = null;
		if(readData) {
			if(file.lazy)
				data = readChunk(sampleIndex);
			else
				data = file.readSampleData(index, sampleIndex);
			if(size != data.length)
				throw new DataIOException();
		}
		boolean hintSample =
			file.hasHintData(index);

		double ts;
		if(sampleIndex != 0) {
			ts = advance(position, file.getChunkOffset(index, sampleIndex - 1),
				file.getMediaTimescale(index));
		} else {
			if(file.hasChunkData(index)) {
				// the first sample starts after the leading empty edits
				int offset = 0;
				for (int idx = 0, num =
						file.getSampleCount(index);
						idx < num; ++idx) {
					if (file.getSampleTime(index, idx) == -1) {
						offset += (double)file.getSampleValue(
								index, idx) * file.getSampleOffset(
								index, idx);
					} else {
						break;
					}
				}

				ts = (offset > 0) ?
						advance(0, offset, file.getMovieTimescale())
						: 0;
			} else {
				ts = 0;
			}
		}

		position = ts;

		double playingTime = ts;

		if(hintSample) {
			ts += (double)file.getHintValue(index, sampleIndex) /
				(double)file.getMediaTimescale(index);
		}

		boolean sync = true;

		if(file.hasSyncSamples(index))
			sync = file.isSyncSample(index, sampleIndex);

		short flags = 0;
		if(file.hasSampleFlags(index))
			flags = file.getSampleFlags(index, sampleIndex);

		sampleIndex++;

		return new TrackSample(data, size, ts, playingTime, sync, flags);
	}

	private byte[] readChunk(int index)
		throws IOException, DataIOException
	{
		long offset =
			sampleTable.getSampleOffset(index);
		int length =
			sampleTable.sampleSizes.getSampleSize(index);

		byte[] data = new byte[length];
		randomAccess.seek(offset);
		randomAccess.readFully(data);
		return data;
	}

	@Override
	public void reset() {
		position = markPosition;
		sampleIndex = markSampleIndex;
		buffer = markBuffer;
		bufferLimit = markLimit;
		bufferPos = markPos;
	}
}
