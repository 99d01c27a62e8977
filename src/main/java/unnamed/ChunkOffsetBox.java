/*
 * Holds a table of chunk file offsets, each optionally paired with a shared LongValue adjustment
 * that is added only when the table is written. addChunk appends to three parallel arrays and
 * switches the box from "stco" to "co64" once an offset, or offset plus adjustment, exceeds
 * 0xFFFFFFFF. init records the entry width for the current type, which getPayloadSize, readBoxes
 * and write all depend on.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ChunkOffsetBox
extends Header {
    /**
     * Number of used slots; the arrays may be longer, so only indexes below this hold entries.
     */
    public int entryCount = 0;
    private long[] chunkOffsets = new long[64];
    private LongValue[] chunks = new LongValue[64];
    private boolean[] hasOffsetAdjust = new boolean[64];
    /**
     * Bytes per stored offset: 4 for "stco", 8 for "co64"; it changes only through init.
     */
    private int offsetSize = 4;

    public ChunkOffsetBox() throws DataIOException {
        super.init(null, "stco", null);
    }

    public int addChunk(long offset, boolean hasOffsetAdjust, LongValue offsetAdjust) throws DataIOException {
        // The three arrays keep the same length because they are always grown together, e.g. 64
        // slots become 128.
        while (this.chunkOffsets.length <= this.entryCount) {
            this.chunkOffsets = ArrayUtils.growLongArray(this.chunkOffsets);
            this.chunks = ArrayUtils.growSampleArray(this.chunks);
            this.hasOffsetAdjust = ArrayUtils.growBooleanArray(this.hasOffsetAdjust);
        }
        this.chunkOffsets[this.entryCount] = offset;
        this.chunks[this.entryCount] = offsetAdjust;
        this.hasOffsetAdjust[this.entryCount] = hasOffsetAdjust;
        ++this.entryCount;
        // Only a 4-byte table is checked, so once "co64" is chosen it is kept. For example, offset
        // 0xFFFFFFF0 with adjustment 0x20 sums past 0xFFFFFFFF and forces "co64".
        if (this.offsetSize == 4) {
            if (offset > 0xFFFFFFFFL) {
                this.init(this.getParent(), "co64", null);
            } else if (hasOffsetAdjust && offset + offsetAdjust.value > 0xFFFFFFFFL) {
                this.init(this.getParent(), "co64", null);
            }
        }
        return this.entryCount - 1;
    }

    public long getChunkOffset(int index) {
        return this.chunkOffsets[index];
    }

    public boolean isAdjusted(int index) {
        return this.hasOffsetAdjust[index];
    }

    public void init(Box parent, String type, byte[] data) throws DataIOException {
        // Any other type is rejected, so this box is only ever "stco" or "co64".
        if (!("stco".equals(type) || "co64".equals(type))) {
            throw new DataIOException();
        }
        super.init(parent, type, data);
        if ("stco".equals(type)) {
            this.offsetSize = 4;
        } else {
            this.offsetSize = 8;
        }
    }

    public long getPayloadSize() {
        // Header size plus a 4-byte count plus one entry per chunk; 10 chunks as "stco" add 4 + 40
        // = 44 bytes.
        return super.getPayloadSize() + 4L + (long)(this.offsetSize * this.entryCount);
    }

    public long readBoxes(DataInput in, long position, long durationleft) throws IOException, DataIOException {
        position = super.readBoxes(in, position, durationleft);
        this.entryCount = in.readInt();
        long entrySize = "stco".equals(this.getType()) ? 4L : 8L;
        // The entries must fit in the bytes left after the count field. With durationleft 100 and
        // position 12, 84 bytes remain, so 21 "stco" entries pass and 22 throw.
        if (this.entryCount < 0 || entrySize * (long)this.entryCount > durationleft - position - 4L) {
            throw new DataIOException();
        }
        this.chunkOffsets = new long[this.entryCount];
        this.chunks = new LongValue[this.entryCount];
        this.hasOffsetAdjust = new boolean[this.entryCount];
        // Re-running init with the parsed type sets offsetSize to match before any entries are
        // read.
        if (this.getType().equals("stco")) {
            this.init(this.getParent(), "stco", null);
        } else {
            this.init(this.getParent(), "co64", null);
        }
        for (int i = 0; i < this.entryCount; ++i) {
            this.chunks[i] = null;
            this.hasOffsetAdjust[i] = false;
            if (this.offsetSize == 4) {
                // The mask reads the 32-bit value as unsigned, so a stored 0xFFFFFFFF becomes
                // 4294967295 rather than -1.
                this.chunkOffsets[i] = (long)in.readInt() & 0xFFFFFFFFL;
                continue;
            }
            this.chunkOffsets[i] = in.readLong();
        }
        position += 4L;
        position += (long)(this.offsetSize * this.entryCount);
        return position;
    }

    public String toString() {
        return new StringBuffer("ChunkOffset Type: ").append(this.getType()).append(" ").append(super.toString()).append(" count: ").append(this.entryCount).toString();
    }

    public void write(RandomAccessFile out) throws IOException, DataIOException {
        super.write(out);
        out.writeInt(this.entryCount);
        for (int i = 0; i < this.entryCount; ++i) {
            long adjustedOffset = this.chunkOffsets[i];
            // The adjustment value is read at write time, so changes made to the shared LongValue
            // after addChunk still apply.
            if (this.hasOffsetAdjust[i]) {
                adjustedOffset += this.chunks[i].value;
            }
            if (this.offsetSize == 4) {
                out.writeInt((int)adjustedOffset);
                continue;
            }
            out.writeLong(adjustedOffset);
        }
    }
}
