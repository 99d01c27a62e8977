/*
 * A "vmhd" box whose 8-byte payload after the header is read as one long and discarded, and
 * written back as eight zero bytes.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class VideoMediaHeaderBox
extends Header {
    public VideoMediaHeaderBox() throws DataIOException {
        this.init(null, "vmhd", null);
    }

    public long getPayloadSize() {
        return super.getPayloadSize() + 8L;
    }

    public long readBoxes(DataInput in, long position, long durationleft) throws IOException, DataIOException {
        position = super.readBoxes(in, position, durationleft);
        // Throws IOException when fewer than 8 bytes remain after the header, e.g. position 12
        // with durationleft 18.
        if (durationleft - position < 8L) {
            throw new IOException();
        }
        in.readLong();
        return position + 8L;
    }

    public String toString() {
        return new StringBuffer("VideoMediaHeader ").append(super.toString()).toString();
    }

    public void write(RandomAccessFile out) throws IOException, DataIOException {
        super.write(out);
        out.writeLong(0L);
    }
}
