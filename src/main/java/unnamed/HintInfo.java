package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Opens one track of an MP4 movie for sample reading. The constructor registers the track in the
 * movie's cache, walks the track's boxes down to the sample table, and opens the data file that
 * holds its samples. Each sample counts as its own chunk, sized from the sample size table. close
 * releases the file and the cache entry. If opening the file fails, the constructor removes the
 * cache entry itself before rethrowing.
 */
public class HintInfo extends TrackReader {

	private Mp4FileReader movie;
	private int trackIndex;

	private TrackBox trackBox;
    private TrackHeaderBox mediaBox;
    private MediaInfoBox mediaInfoBox;
    private MediaHeaderBox mediaHeaderBox;
	private DataInfoBox sampleTableBox;
	private SampleDescBox sampleTable;
	private EditListBox sampleDescription;

	private int timeScale;
    private int sampleCount;

	private int sampleIndex = 0;
	private double startTime = 0;

	private RandomAccessFile file;
	private long fileOffset = -1;
	
	public HintInfo (Mp4FileReader movie, int trackIndex)
	throws DataIOException {

		this.movie = movie;
		this.trackIndex = trackIndex;
		
		// Registered first, so both the failure path below and close undo this with removeCached.
		movie.cacheSample (this, this.trackIndex);
		
		trackBox = movie.getTrackEntry (trackIndex);
		mediaBox = trackBox.trackHeader; 
		mediaInfoBox = trackBox.media;
		mediaHeaderBox = mediaInfoBox.mediaHeader;
		sampleTableBox = mediaInfoBox.info;
		sampleTable = sampleTableBox.sampleTable;
		if (trackBox.edits != null) {
			sampleDescription = trackBox.edits.editList;
		}

		sampleCount = sampleTable.sampleSizes.sampleCount;
		
		try {
			// The box fields above must be set first, because openDataFile reads sampleTable and
			// sampleTableBox.
			file = openDataFile ();
		}
		catch (DataIOException e) {
			movie.removeCached (trackIndex);
			throw e;
		}
                
		timeScale = mediaHeaderBox.timescale;
	}

	public void close ()
	throws IOException {

		file.close ();
		movie.removeCached (trackIndex);
		movie = null;
    }
 
// Each chunk is a single sample    
    public int getChunkCount () {
        return sampleCount;
    }
	
    public int getChunkSampleCount (int chunkIndex)
	throws DataIOException {

        return sampleTable.sampleSizes.getSampleSize (chunkIndex);
    }

	private RandomAccessFile openDataFile ()
	throws DataIOException {

		RandomAccessFile file = null;
		
		ChunkTable chunkTable = sampleTable.descriptions;
		DataReferenceBox dataRefBox = sampleTableBox.dataInformation.getDataRef ();

		DataEntryBox firstDataEntry = dataRefBox.getEntry (
			chunkTable.getEntry (sampleTable.getDescriptionIndex (0)).
				getDataReferenceIndex ());

		// Starts at 1 because sample 0 gave firstDataEntry. Entries are compared by identity, so
		// each sample must resolve to that same entry object.
		for (int sampleNumber = 1; sampleNumber < sampleCount; ++sampleNumber) {

			DataEntryBox dataEntry = dataRefBox.getEntry (
				chunkTable.getEntry (sampleTable.getDescriptionIndex (
					sampleNumber)).getDataReferenceIndex ());
			if (dataEntry != firstDataEntry) {
				throw new DataIOException ("Not implemented: samples for track " +
					trackIndex + " must sit in same file");
			}
		}

// all samples sit in the file of the first data entry		
		try {
			String path = movie.getDataPath (firstDataEntry);
			file = new RandomAccessFile (path, "r");
		}
		catch (IOException e) {
			throw new DataIOException (e.toString ());
		}

		return file;
	}
}
