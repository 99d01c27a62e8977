/*
 * Appends samples to one track of an output movie and updates that track's sample table as it
 * goes. Construction takes the track's boxes and first sample description and records the decoder
 * buffer size as the starting maximum. For visual entries of object type 32 it also reads a flag
 * from the decoder config that makes the first frame set the picture size. Each write call runs
 * samples of 'odsm' tracks through EncryptedBlockList.decrypt, records timing, stores the bytes in
 * the movie's data or in the external file named by the data reference, and adds a table entry.
 * finish raises the buffer size to the largest sample seen, ends the track and detaches the movie,
 * after which writes fail.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SampleWriter {
    /**
     * Width and height pairs indexed by the 3-bit source format minus one, filled in by the static
     * block.
     */
    private final static int[][] resolutions = new int[5][2];
    private Mpeg4FileOutput movie;
    public int trackId;
    private TrackBox trackInfo;
    private MediaInfoBox mediaHeader;
    private MediaHeaderBox sampleDescription;
    private DataInfoBox sampleTableBox;
    private SampleDescBox sampleTable;
    private MediaDataBox dataHasher;
    private UserDataBox encryptionInfo;
    private boolean encrypted;
    private boolean hasAvcConfig = false;
    private SampleEntryContent videoEntry;
    private ByteSource videoSample;
    private MediaHandler sampleEntry;
    /**
     * Largest sample size seen so far; it starts at the decoder's buffer size, so finish can only
     * raise that size.
     */
    private int maxSampleSize;
    /**
     * Crypt box opened by the last beginChunk call; entries go into it only while trackedChunk is
     * set.
     */
    private SampleSizeBox2 currentChunk;
    private boolean trackedChunk;

    public SampleWriter(Mpeg4FileOutput movie, int trackId) throws DataIOException {
        try {
            this.movie = movie;
            this.trackId = trackId;
            this.trackInfo = this.movie.getTrackInfo(this.trackId);
            this.mediaHeader = this.trackInfo.media;
            this.sampleDescription = this.mediaHeader.mediaHeader;
            this.sampleTableBox = this.mediaHeader.info;
            this.sampleTable = this.sampleTableBox.sampleTable;
            this.dataHasher = this.movie.getRawData(this.trackId);
            // handler type 'odsm'
            this.encrypted = this.mediaHeader.handler.componentType == 1868854125;
            this.videoEntry = this.sampleTable.descriptions.getEntry(0);
            this.videoSample = this.videoEntry.getSampleData();
            this.sampleEntry = this.videoSample.track;
            this.maxSampleSize = this.sampleEntry.bufferSize;
            // hasAvcConfig takes the payload's isEmpty flag, so the first-frame size update runs
            // only when that flag is true.
            if (this.videoEntry instanceof VisualSampleEntry && this.videoSample.getObjectType() == 32) {
                byte[] payload = this.sampleEntry.decoderInfo.getPayload();
                BitBuffer stream = new BitBuffer(payload);
                ESDescriptor descriptor = new VideoDecoderConfig();
                descriptor.attachStream(stream);
                this.hasAvcConfig = descriptor.decoderConfig.formatBody.payload.isEmpty;
            }

        } catch (Exception e) {
            // Any exception raised while walking the box tree is rethrown as DataIOException with
            // its message.
            throw new DataIOException(e.getMessage());
        }
    }

    public void addEncryptionEntry(String type, byte[] data, int size) throws DataIOException {
        if (this.movie == null) {
            throw new DataIOException();
        } else {
            // The user data box is created and attached on first use and then reused for later
            // entries.
            if (this.encryptionInfo == null) {
                this.encryptionInfo = new UserDataBox();
                this.trackInfo.addBox(this.encryptionInfo);
            }

            this.encryptionInfo.addRawBox(type, data, size);
        }
    }

    public void finish(double duration) throws IOException {
        // The sample description is rewritten only when some sample outgrew the declared buffer
        // size.
        if (this.maxSampleSize > this.sampleEntry.bufferSize) {
            this.sampleEntry.bufferSize = this.maxSampleSize;

            try {
                this.videoEntry.setSampleData(this.videoSample);
            } catch (Mp4FormatException e) {
                throw new IOException(e.getMessage());
            }
        }

        this.movie.endTrack(this.trackId, duration);
        // Clearing movie makes later writeSample, writeSampleBuffer and addEncryptionEntry calls
        // fail.
        this.movie = null;
    }

    public void setFrameDuration(int alternateGroup) {
        this.trackInfo.trackHeader.alternateGroup = alternateGroup;
    }

    // Takes the frame size from the source format field of the first frame's picture header.
    private void applyAvcConfig(byte[] frame) {
        BitBuffer header = new BitBuffer(frame, 0, 5);
        // Looks for a 22-bit value of 32 at the start of the frame, then skips 13 bits to reach
        // the 3-bit format. Formats 1 to 5 select rows 0 to 4; e.g. format 2 selects 176 by 144.
        if (header.readBits(22) == 32) {
            header.skipBits(13);
            int format = header.readBits(3) - 1;
            if (format < resolutions.length) {
                this.trackInfo.trackHeader.setEntry(resolutions[format][0], resolutions[format][1]);
                VisualSampleEntry entry = (VisualSampleEntry)this.sampleTable.descriptions.getEntry(0);
                entry.setDimensions(resolutions[format][0], resolutions[format][1]);
            }
        }

        // The flag is cleared even when no size matched, so only the first frame is ever examined.
        this.hasAvcConfig = false;
    }

    public void beginChunk(int cipherType, byte[] data) throws DataIOException {
        // Starts a crypt box that records no per-sample entries.
        this.beginChunkTracked(cipherType, data, false);
    }

    public void beginChunkTracked(int cipherType, byte[] data, boolean tracked) throws DataIOException {
        // Each call adds a fresh box to the sample table, and entries from earlier calls stay in
        // their own boxes.
        this.currentChunk = new SampleSizeBox2(cipherType);
        this.trackedChunk = tracked;
        this.sampleTable.addBox(this.currentChunk);
    }

    public void writeSample(FileChunk chunk) throws IOException {
        if (this.movie == null) {
            throw new IOException();
        } else {
            byte[] data = chunk.getData();
            // Samples of 'odsm' tracks are rebuilt, so the stored size and offset refer to the
            // rebuilt bytes.
            if (this.encrypted) {
                EncryptedBlockList blocks = new EncryptedBlockList(data, 0, data.length);
                data = blocks.decrypt(this.trackId, this.movie);
            }

            double time = chunk.startTime;
            // The first sample sets the track's start time, adding an edit when that time is not
            // zero. Later samples pass their start time to setLastDuration.
            if (this.movie.getChunkCountOf(this.trackId) == 0) {
                this.movie.setLastTime(this.trackId, time);
                if (time != 0.0) {
                    this.movie.addEdit(this.trackId, time);
                }

                if (this.hasAvcConfig) {
                    this.applyAvcConfig(data);
                }
            } else {
                this.movie.setLastDuration(this.trackId, time, time);
            }

            // Where the bytes go is always decided by the first sample description's data
            // reference.
            short referenceIndex = this.sampleTable.descriptions.getEntry(0).getDataReferenceIndex();
            DataEntryBox reference = this.sampleTableBox.dataInformation.getDataRef().getEntry(referenceIndex);
            long offset;
            if (reference.isSelfContained()) {
                // The movie is cast to the reader type to check fragmented mode, which chooses
                // writeBytes over addBytes.
                if (((Mp4FileReader)this.movie).fragmented) {
                    offset = this.dataHasher.writeBytes(data, data.length);
                } else {
                    offset = this.dataHasher.addBytes(data, data.length);
                }
            } else {
                // An external reference names a file path. The sample's offset is the file's
                // length before appending, so each sample lands right after the previous one.
                String path = new String(this.movie.getRefBytes(reference));
                offset = (new File(path)).length();
                FileOutputStream stream = new FileOutputStream(path, true);
                try {
                    stream.write(data, 0, data.length);
                } finally {
                    stream.close();
                }
            }

            // Adds a table entry with the stored size, offset and key-frame flag, and zeros for
            // the other fields.
            this.sampleTable.addSample(0, 0, data.length, 0, offset, true, this.dataHasher.offsetBox, chunk.isKeyFrame(), (short)0, false, 0);
            if (this.trackedChunk) {
                // A tracked chunk records the sample's timestamp as a crypt entry.
                this.currentChunk.addEntry(chunk.timestamp);
            }

            if (this.maxSampleSize < data.length) {
                this.maxSampleSize = data.length;
            }

        }
    }

    /**
     * Follows the same steps as writeSample for an in-memory frame. The frame's end time is used
     * as the sample time, its flags are stored, and no crypt entry is added.
     */
    public void writeSampleBuffer(TrackSample frame) throws IOException {
        if (this.movie == null) {
            throw new IOException();
        } else {
            if (this.encrypted) {
                EncryptedBlockList blocks = new EncryptedBlockList(frame.data, 0, frame.size);
                // The caller's frame object is updated in place with the rebuilt bytes and their
                // length.
                frame.data = blocks.decrypt(this.trackId, this.movie);
                frame.size = frame.data.length;
            }

            double time = frame.endTime;
            if (this.movie.getChunkCountOf(this.trackId) == 0) {
                this.movie.setLastTime(this.trackId, time);
                if (time != 0.0) {
                    this.movie.addEdit(this.trackId, time);
                }

                if (this.hasAvcConfig) {
                    this.applyAvcConfig(frame.data);
                }
            } else {
                this.movie.setLastDuration(this.trackId, time, time);
            }

            short referenceIndex = this.sampleTable.descriptions.getEntry(0).getDataReferenceIndex();
            DataEntryBox reference = this.sampleTableBox.dataInformation.getDataRef().getEntry(referenceIndex);
            long offset;
            if (reference.isSelfContained()) {
                if (((Mp4FileReader)this.movie).fragmented) {
                    offset = this.dataHasher.writeBytes(frame.data, frame.size);
                } else {
                    offset = this.dataHasher.addBytes(frame.data, frame.size);
                }
            } else {
                String path = new String(this.movie.getRefBytes(reference));
                offset = (new File(path)).length();
                FileOutputStream stream = new FileOutputStream(path, true);
                try {
                    stream.write(frame.data, 0, frame.size);
                } finally {
                    stream.close();
                }
            }

            this.sampleTable.addSample(0, 0, frame.size, 0, offset, true, this.dataHasher.offsetBox, frame.sync, (short)frame.flags, false, 0);
            if (this.maxSampleSize < frame.size) {
                this.maxSampleSize = frame.size;
            }

        }
    }

    static {
        resolutions[0][0] = 128;
        resolutions[0][1] = 96;
        resolutions[1][0] = 176;
        resolutions[1][1] = 144;
        resolutions[2][0] = 352;
        resolutions[2][1] = 288;
        resolutions[3][0] = 704;
        resolutions[3][1] = 576;
        resolutions[4][0] = 1408;
        resolutions[4][1] = 1152;
    }
}
