/*
 * A sample entry accepted only under the type "rtp ". readBoxes or load fills a zero-based data
 * reference index and an opaque byte block. write emits six zero bytes, then the index plus one,
 * then the block. getEntryData hands out a copy, so callers cannot change the stored bytes.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RtpSampleEntryBox
extends AbstractBox
implements SampleEntryContent {
    private short dataReferenceIndex;
    private byte[] data;

    /**
     * Leaves the type unset and data null; init must run before use, and data is filled only by
     * readBoxes or load.
     */
    public RtpSampleEntryBox() {
    }

    public RtpSampleEntryBox(String type) throws DataIOException {
        this.init(null, type, null);
    }

    public byte[] getEntryData() {
        byte[] ret = new byte[this.data.length];
        System.arraycopy(this.data, 0, ret, 0, this.data.length);
        return ret;
    }

    public String getName() {
        return this.getType();
    }

    public short getDataReferenceIndex() {
        return this.dataReferenceIndex;
    }

    public ByteSource getSampleData() {
        return null;
    }

    public void init(Box parent, String type, byte[] data) throws DataIOException {
        if ("rtp ".equals(type)) {
            super.init(parent, type, data);
        } else {
            throw new DataIOException();
        }
    }

    public long getPayloadSize() {
        return super.getPayloadSize() + 8L + (long)this.data.length;
    }

    public long readBoxes(DataInput in, long position, long durationLeft) throws IOException, DataIOException {
        if (8L > durationLeft) {
            throw new IOException();
        }
        in.readShort();
        in.readShort();
        in.readShort();
        // Six leading bytes are skipped. The one-based index on disk becomes zero-based, so a
        // stored 1 becomes 0, and a stored 0 becomes -1 and is rejected.
        this.dataReferenceIndex = (short)(in.readShort() - 1);
        if (this.dataReferenceIndex < 0) {
            throw new DataIOException();
        }
        // All bytes past the 8-byte prefix form the data block; the return value is 8 plus its
        // length, without adding position.
        long length = durationLeft - 8L;
        if (length > Integer.MAX_VALUE) {
            throw new DataIOException();
        }
        this.data = new byte[(int)length];
        in.readFully(this.data);
        return 8L + length;
    }

    public void load(short dataReferenceIndex, byte[] data, int length) {
        this.dataReferenceIndex = dataReferenceIndex;
        this.data = new byte[length];
        System.arraycopy(data, 0, this.data, 0, length);
    }

    public void setSampleData(ByteSource box) throws Mp4FormatException {
    }

    public String toString() {
        return new StringBuffer("SampleEntry Type:").append(this.getType()).append(" DataReferenceIndex: ").append(this.dataReferenceIndex).append(" Data length: ").append(this.data.length).toString();
    }

    public void write(RandomAccessFile out) throws IOException {
        this.writeHeader(out);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(this.dataReferenceIndex + 1);
        out.write(this.data, 0, this.data.length);
    }
}
