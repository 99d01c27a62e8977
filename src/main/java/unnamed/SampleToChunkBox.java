/*
 * Keeps a table that maps runs of chunks to a per-chunk sample count and a sample description
 * index, stored in three parallel arrays that addEntry grows together. Chunk and description
 * indexes are zero-based in memory and one-based on disk: readBoxes subtracts 1 and write adds it
 * back, so a value round-trips unchanged.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SampleToChunkBox
extends Header {
    public int entryCount = 0;
    private int[] firstChunks = new int[64];
    private int[] samplesPerChunk = new int[64];
    private int[] descriptionIndexes = new int[64];

    public SampleToChunkBox() throws DataIOException {
        this.init(null, "stsc", null);
    }

    /**
     * Appends one entry and returns its index. Because firstChunk and descriptionIndex are written
     * plus 1, callers pass zero-based values.
     */
    public int addEntry(int descriptionIndex, int firstChunk, int samplesPerChunk) {
        while (this.firstChunks.length <= this.entryCount) {
            this.firstChunks = ArrayUtils.growIntArray(this.firstChunks);
            this.samplesPerChunk = ArrayUtils.growIntArray(this.samplesPerChunk);
            this.descriptionIndexes = ArrayUtils.growIntArray(this.descriptionIndexes);
        }
        this.firstChunks[this.entryCount] = firstChunk;
        this.samplesPerChunk[this.entryCount] = samplesPerChunk;
        this.descriptionIndexes[this.entryCount] = descriptionIndex;
        ++this.entryCount;
        return this.entryCount - 1;
    }

    public int getFirstChunk(int index) {
        return this.firstChunks[index];
    }

    public int getDescriptionIndex(int index) {
        return this.descriptionIndexes[index];
    }

    public int getSamplesPerChunk(int index) {
        return this.samplesPerChunk[index];
    }

    /**
     * Adds one to the sample count of an existing entry; index should be one that addEntry
     * returned or that readBoxes filled.
     */
    public void incrementSamplesPerChunk(int index) {
        int n = index;
        this.samplesPerChunk[n] = this.samplesPerChunk[n] + 1;
    }

    public long getPayloadSize() {
        // A 4-byte count plus 12 bytes per entry, three ints each; 3 entries add 40 bytes to the
        // header size.
        return super.getPayloadSize() + 4L + (long)(12 * this.entryCount);
    }

    public long readBoxes(DataInput in, long position, long durationleft) throws IOException, DataIOException {
        position = super.readBoxes(in, position, durationleft);
        this.entryCount = in.readInt();
        // Rejects a negative count and any table larger than the bytes left after the count field.
        if (this.entryCount < 0 || 12L * (long)this.entryCount > durationleft - position - 4L) {
            throw new DataIOException();
        }
        this.firstChunks = new int[this.entryCount];
        this.samplesPerChunk = new int[this.entryCount];
        this.descriptionIndexes = new int[this.entryCount];
        for (int i = 0; i < this.entryCount; ++i) {
            this.firstChunks[i] = in.readInt() - 1;
            this.samplesPerChunk[i] = in.readInt();
            // A stored description index of 0 becomes -1 and fails, while chunk numbers and sample
            // counts go unchecked.
            this.descriptionIndexes[i] = in.readInt() - 1;
            if (this.descriptionIndexes[i] < 0) {
                throw new DataIOException();
            }
        }
        position += 4L;
        position += (long)(12 * this.entryCount);
        return position;
    }

    public String toString() {
        return new StringBuffer("SampleToChunk ").append(super.toString()).append(" Sample2Chunk count: ").append(this.entryCount).toString();
    }

    public void write(RandomAccessFile out) throws IOException, DataIOException {
        super.write(out);
        out.writeInt(this.entryCount);
        for (int i = 0; i < this.entryCount; ++i) {
            out.writeInt(this.firstChunks[i] + 1);
            out.writeInt(this.samplesPerChunk[i]);
            out.writeInt(this.descriptionIndexes[i] + 1);
        }
    }
}
