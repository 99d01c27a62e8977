/*
 * Collects samples in a TrackSource, then writes them as a 12-byte header, 16 bytes per packet,
 * and raw bytes for chunks that have a sync offset, appended after all packets. Calls run in
 * order: writeSample any number of times, then writeHeader, writeChunks and patchOffsets on the
 * same stream with the same writeAll. The first call that builds the chunk list ends sample
 * writing. getDataSize returns the bytes those three writes produce.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

public class SampleWriter2 {
    private int streamId;
    private int index;
    private int dataSize;
    private TrackSource source;
    public boolean hasSync;
    public long startOffset;
    private long[] chunkOffsets;
    private int chunkCount;
    private SampleChunk[] chunks;

    public SampleWriter2(int streamId, int index, int dataSize, TrackSource source) {
        this.streamId = streamId;
        this.index = index;
        // All later calls go to the delegate returned by the given source, not to the source
        // itself.
        this.source = source.getDelegate();
        // Twelve bytes are taken off the given size, so 1000 leaves 988 for samples.
        this.dataSize = dataSize - 12;
    }

    public int writeSample(byte[] data, int offset, int length, boolean isSync, long timestamp) {
        if (this.chunks != null) {
            throw new IllegalStateException("Can't add anymore samples once we started writing...");
        }
        if (isSync) {
            this.hasSync = true;
        }
        // The cap passed on is the room still left: with 988 available and 100 bytes already held,
        // maxSize is 888.
        return this.source.writeSample(data, offset, length, this.dataSize - this.source.getSize(), timestamp);
    }

    private void prepareChunks() {
        int chunkCount = this.source.getCount();
        // Rebuilds the cached array only when there is none or the source's count has changed; a
        // non-null chunks array also blocks further writeSample calls.
        if (this.chunks == null || chunkCount != this.chunkCount) {
            this.chunkCount = chunkCount;
            this.chunks = new SampleChunk[this.chunkCount];
            for (int i = 0; i < this.chunkCount; i++) {
                this.chunks[i] = this.source.getChunk(i);
            }
        }
    }

    private int countPackets() {
        this.prepareChunks();
        int packetCount = 0;
        for (int i = 0; i < this.chunkCount; i++) {
            if (this.chunks[i].hasSyncOffset) {
                packetCount++;
            } else {
                // A chunk with a sync offset takes one packet. Others take one packet per 14
                // bytes, rounded up, so 30 bytes need 3.
                packetCount += (this.chunks[i].length + 14 - 1) / 14;
            }
        }
        return packetCount;
    }

    public int getLength() {
        return 12 + this.source.getSize();
    }

    public int getDataSize(boolean writeAll) {
        int ret = 12 + 16 * this.countPackets();
        for (int i = 0; i < this.chunkCount; i++) {
            // Counts raw bytes only for the sync-offset chunks that patchOffsets will append: all
            // of them when writeAll is set, otherwise those with a negative syncOffset.
            if (!this.chunks[i].hasSyncOffset || (!writeAll && this.chunks[i].syncOffset >= 0)) continue;
            ret += this.chunks[i].length;
        }
        return ret;
    }

    public void writeChunks(RandomAccessFile stream, boolean writeAll, int timestamp) throws IOException {
        this.prepareChunks();
        this.chunkOffsets = new long[this.chunkCount];
        for (int i = 0; i < this.chunkCount; i++) {
            if (this.chunks[i].hasSyncOffset) {
                // Without writeAll, a chunk with syncOffset >= 0 gets a header carrying syncOffset
                // in its timestamp field and 0 in its sync byte, and no appended data.
                if (!writeAll && this.chunks[i].syncOffset >= 0) {
                    this.writeChunkHeader(stream, this.chunks[i].data, this.chunks[i].offset, this.chunks[i].length, this.chunks[i].syncOffset, 0);
                    continue;
                }
                this.writeChunkHeader(stream, this.chunks[i].data, this.chunks[i].offset, this.chunks[i].length, timestamp, -1);
                // The header is 16 bytes long and its offset field starts at byte 8, so the end
                // position minus 8 addresses that field for patchOffsets.
                this.chunkOffsets[i] = stream.getFilePointer() - 8L;
                continue;
            }
            this.writePayload(stream, this.chunks[i].data, this.chunks[i].offset, this.chunks[i].length);
        }
    }

    public void patchOffsets(RandomAccessFile stream, boolean writeAll, long startOffset) throws IOException {
        for (int i = 0; i < this.chunkCount; i++) {
            // Skips exactly the chunks whose offsets writeChunks did not record, so both calls
            // need the same writeAll value.
            if (!this.chunks[i].hasSyncOffset || !writeAll && this.chunks[i].syncOffset >= 0) continue;
            long pos = stream.getFilePointer();
            stream.seek(this.chunkOffsets[i]);
            // Writes the data's distance from startOffset into the reserved field, then returns to
            // the end and appends the bytes, so the data follows in chunk order.
            stream.writeInt((int)(pos - startOffset));
            stream.seek(pos);
            stream.write(this.chunks[i].data, this.chunks[i].offset, this.chunks[i].length);
        }
    }

    public void writeHeader(RandomAccessFile stream, boolean writeAll) throws IOException {
        this.startOffset = stream.getFilePointer();
        int length = 0;
        int type = 128;
        // Bit 0 of the source flags becomes bit 7, and the low 7 bits of streamId fill the rest:
        // flags 1 with streamId 5 gives 133.
        int ssrc = (this.source.getFlags() & 1) << 7 | this.streamId & 127;
        int sequence = this.index;
        int seed = 0;
        int packetCount = this.countPackets();
        // Emits 4+1+1+2+2+2 = 12 bytes, with the length field left at 0.
        stream.writeInt(length);
        stream.writeByte(type);
        stream.writeByte(ssrc);
        stream.writeShort(sequence);
        stream.writeShort(seed);
        stream.writeShort(packetCount);
    }

    private void writePayload(RandomAccessFile stream, byte[] data, int offset, int length) throws IOException {
        int limit = 14;
        int size = 14;
        while (length > 0) {
            if (length < limit) {
                size = length;
            }
            stream.writeByte(1);
            stream.writeByte(size);
            stream.write(data, offset, size);
            offset += size;
            length -= size;
        }
        // Pads the last packet to 14 data bytes, so every packet is 16 bytes: a 30-byte chunk ends
        // with 2 data bytes and 12 zeros. An empty chunk writes nothing.
        while (size++ < limit) {
            stream.writeByte(0);
        }
    }

    private void writeChunkHeader(RandomAccessFile stream, byte[] data, int offset, int length, int timestamp, int syncOffset) throws IOException {
        int chunkType = 2;
        stream.writeByte(chunkType);
        // A syncOffset of -1 is written as the byte 0xFF; the fields total 16 bytes.
        stream.writeByte(syncOffset);
        stream.writeShort(length);
        stream.writeInt(timestamp);
        stream.writeInt(offset);
        stream.writeShort(0);
        stream.writeShort(0);
    }
}
