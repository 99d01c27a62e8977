/*
 * Reads one track of a parsed MP4 file sample by sample. At construction it takes the sample table
 * and the media header from the file reader's track entry, then it yields one FileChunk per sample
 * from the track's data file. readNextSample walks currentChunk from 0 up to the sample count and
 * derives each sample's position and size, its decode time, its composition time and its sync flag
 * from the sample table. Decode time is a running sum of durations, and the first sample is
 * shifted by any leading empty edits. The data file is opened at construction when the file reader
 * is lazy and otherwise on the first read. close releases the file and unregisters the track,
 * after which reads fail, while reset rewinds without reopening.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileTrackReader extends TrackReader implements SampleSource {
    private Mp4FileReader file;
    private int trackIndex;
    private TrackBox trackInfo;
    private TrackHeaderBox sampleTable;
    private MediaInfoBox mediaHeader;
    private MediaHeaderBox sampleDescription;
    private DataInfoBox sampleTableBox;
    private SampleDescBox sampleTableBoxInner;
    private EditListBox sampleGroup;
    private int timeScale;
    public ByteSource sampleEntry;
    private boolean encrypted;
    private boolean encryptedFlag;
    private String dataFileName;
    private RandomAccessFile dataFile;
    /**
     * Number of samples, taken from the sample size table; readNextSample stops at this count.
     */
    private int chunkCount;
    private int currentChunk = 0;
    /**
     * Decode time of the previous sample in media timescale units.
     */
    private long currentTime = 0L;
    private SampleSizeBox2 editList = null;
    private boolean hasEditList = false;
    public boolean hasSyncSamples = false;
    /**
     * Value handed to each FileChunk: the crypt box entry for the sample when the box has entries,
     * otherwise the byte total of the samples read before it.
     */
    private long sampleTime = 0L;
    private CodecConfig metadata;
    public long startTime;
    private int chunkSampleCount;

    public FileTrackReader(Mp4FileReader file, int trackIndex) throws IOException {
        this.file = file;
        this.trackIndex = trackIndex;
        // Registration comes first so that a failed open below can remove the track again.
        this.file.cacheTrack(this, this.trackIndex);
        this.trackInfo = this.file.getTrackEntry(this.trackIndex);
        this.sampleTable = this.trackInfo.trackHeader;
        this.mediaHeader = this.trackInfo.media;
        this.sampleDescription = this.mediaHeader.mediaHeader;
        this.sampleTableBox = this.mediaHeader.info;
        this.sampleTableBoxInner = this.sampleTableBox.sampleTable;
        if (this.trackInfo.edits != null) {
            this.sampleGroup = this.trackInfo.edits.editList;
        }

        this.chunkCount = this.sampleTableBoxInner.sampleSizes.sampleCount;
        // With a lazy file reader the data file is opened now, and a failure unregisters the track
        // before the exception is rethrown.
        if (this.file.lazy) {
            try {
                this.dataFile = this.openDataFile();
            } catch (DataIOException e) {
                this.file.removeCached(this.trackIndex);
                throw e;
            }
        }

        this.sampleEntry = this.file.readBox(this.trackIndex);
        // encrypted is set only when the box's body is exactly one byte long.
        this.encrypted = this.sampleEntry.bodySize == 1;
        this.timeScale = this.sampleDescription.timescale;
        this.editList = this.sampleTableBoxInner.sizeBox;
        // When the crypt box is present, the sync-sample flag is reported to chunks even if the
        // box has no entries, but per-sample values come from it only when it has some.
        if (this.editList != null) {
            this.hasEditList = this.editList.getEntryCount() != 0;
            this.hasSyncSamples = true;
        }

    }

    public void close() throws IOException {
        if (this.dataFile != null) {
            this.dataFile.close();
            this.dataFile = null;
        }

        this.file.removeCached(this.trackIndex);
        this.file = null;
    }

    public int getTimeScale() {
        return this.sampleTable.alternateGroup;
    }

    /**
     * Track duration is in movie timescale units, so dividing by that timescale gives seconds;
     * e.g. 90000 over 600 is 150.0.
     */
    public double getDuration() throws DataIOException {
        double timescale = (double)this.file.getMovieTimescale();
        return (double)this.sampleTable.duration / timescale;
    }

    public SampleSizeBox2 getSampleSizeTable() {
        return this.sampleTableBoxInner.sizeBox;
    }

    public long getLongValue() {
        return this.startTime;
    }

    /**
     * Media duration is in the media's own timescale: 441000 at 44100 gives 10.0 seconds.
     */
    public double getMediaDuration() throws DataIOException {
        return (double)this.sampleDescription.duration / (double)this.timeScale;
    }

    public Mp4FileReader getFile() {
        return this.file;
    }

    public int getChunkCount() {
        return this.chunkCount;
    }

    public int getIntValue() {
        return this.chunkSampleCount;
    }

    public int getChunkSampleCount(int chunk) throws DataIOException {
        return this.sampleTableBoxInner.sampleSizes.getSampleSize(chunk);
    }

    public double getTrackMediaTime() throws IOException, DataIOException {
        return this.file.getWeightedAverage(this.trackIndex);
    }

    public CodecConfig getCodecConfig() {
        return this.metadata;
    }

    public int getSampleRate() throws DataIOException {
        return this.timeScale;
    }

    public int getTrackIndex() {
        return this.trackIndex;
    }

    // Only the first entry is consulted.
    public byte[] getDataByName(String name) throws DataIOException {
        int entryCount = this.trackInfo.getEntryCount();
        // With no entries there is nothing to consult, so null is returned instead of indexing.
        if (entryCount <= 0) {
            return null;
        }

        return this.trackInfo.getEntry(0).getRawData(name);
    }

    /**
     * Resolves sample 0's description to its data reference entry, which later samples are
     * compared against by identity. The path that the file reader derives from that reference is
     * opened read-only.
     */
    private RandomAccessFile openDataFile() throws DataIOException {
        if (this.chunkCount == 0) {
            return null; // a track without samples reads no data
        }
        ChunkTable chunkTable = this.sampleTableBoxInner.descriptions;
        DataReferenceBox references = this.sampleTableBox.dataInformation.getDataRef();
        DataEntryBox reference = references.getEntry(chunkTable.getEntry(this.sampleTableBoxInner.getDescriptionIndex(0)).getDataReferenceIndex());

        // all chunks must share one data reference
        for(int i = 1; i < this.chunkCount; ++i) {
            if (references.getEntry(chunkTable.getEntry(this.sampleTableBoxInner.getDescriptionIndex(i)).getDataReferenceIndex()) != reference) {
                throw new DataIOException();
            }
        }

        // I/O errors from the path lookup or the open surface as DataIOException carrying the
        // exception text.
        try {
            this.encryptedFlag = reference.isSelfContained();
            this.dataFileName = this.file.getDataPath(reference);
            return new RandomAccessFile(this.dataFileName, "r");
        } catch (IOException e) {
            throw new DataIOException(e.toString());
        }
    }

    public FileChunk readNextSample() throws IOException {
        // close clears file, so a closed reader fails here.
        if (this.file == null) {
            throw new IOException();
        } else {
            // The end of the track is signalled by null rather than by an exception.
            if (this.currentChunk >= this.chunkCount) {
                return null;
            }

            // Readers that are not lazy open the data file on first use; an empty track never
            // reaches this point because of the check above.
            if (this.dataFile == null) {
                this.dataFile = this.openDataFile();
            }

            int chunkOffset = (int)this.sampleTableBoxInner.getSampleOffset(this.currentChunk);
            int sampleCount = this.sampleTableBoxInner.sampleSizes.getSampleSize(this.currentChunk);
            long time;
            // Decode time accumulates: sample n starts at sample n-1's start plus sample n-1's
            // duration, so samples have to be read in order after a reset.
            if (this.currentChunk != 0) {
                long duration = this.sampleTableBoxInner.timeToSample.getSampleDuration(this.currentChunk - 1);
                time = this.currentTime + duration;
            } else {
                time = 0L;
                // Leading edits whose media time is -1 are empty. Their durations, in movie
                // timescale and scaled by rate, are summed until the first non-empty edit and then
                // converted to media timescale. E.g. one empty edit of 1200 at rate 1, with movie
                // timescale 600 and media timescale 44100, gives 44100 * 1200 / 600 = 88200.
                if (this.sampleGroup != null) {
                    int editCount = this.sampleGroup.entryCount;
                    double editTime = 0.0D;

                    for(int i = 0; i < editCount && this.sampleGroup.getMediaTime(i) == -1L; ++i) {
                        editTime += (double)(this.sampleGroup.getMediaRate(i) * this.sampleGroup.getSegmentDuration(i));
                    }

                    time = (long)((double)this.timeScale * editTime / (double)this.file.getMovieTimescale());
                }
            }

            this.currentTime = time;
            double compositionTime = (double)time;
            // Composition offsets, when present, move this sample's presentation time away from
            // its decode time.
            if (this.sampleTableBoxInner.hasCompositionOffsets()) {
                compositionTime = time + this.sampleTableBoxInner.compositionOffsets.getOffset(this.currentChunk);
            }

            boolean sync = true;
            // Without a sync sample table every sample counts as sync.
            if (this.sampleTableBoxInner.hasSyncSamples()) {
                sync = this.sampleTableBoxInner.syncSamples.isSync(this.currentChunk);
            }

            if (this.hasEditList) {
                this.sampleTime = this.editList.getEntry(this.currentChunk);
            }

            double startSeconds = (double)time / (double)this.timeScale;
            double compositionSeconds = compositionTime / (double)this.timeScale;
            // Chunks are numbered from 1 and share this reader's open data file.
            FileChunk chunk = new FileChunk(this.dataFile, chunkOffset, sampleCount, this.currentChunk + 1, startSeconds, compositionSeconds, sync, this.hasSyncSamples, this.sampleTime);
            ++this.currentChunk;
            // Without crypt entries the value passed on is the byte total of the earlier samples,
            // so this sample's size is added only after the chunk is built.
            if (!this.hasEditList) {
                this.sampleTime += (long)sampleCount;
            }

            return chunk;
        }
    }

    /**
     * Rewinds the cursor only; the data file stays open, and the empty-edit offset is worked out
     * again when sample 0 is read next.
     */
    public void reset() {
        this.currentChunk = 0;
        this.currentTime = 0L;
        this.sampleTime = 0L;
    }
}
