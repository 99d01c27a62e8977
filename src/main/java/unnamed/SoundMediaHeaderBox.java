/*
 * An "smhd" box whose 4-byte payload after the header is read and discarded on input and written
 * back as zero.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SoundMediaHeaderBox
extends Header {
    public SoundMediaHeaderBox() throws DataIOException {
        this.init(null, "smhd", null);
    }

    public long getPayloadSize() {
        return super.getPayloadSize() + 4L;
    }

    public long readBoxes(DataInput in, long position, long durationleft) throws IOException, DataIOException {
        position = super.readBoxes(in, position, durationleft);
        // All 4 payload bytes must remain, else IOException; durationleft 14 at position 12 leaves
        // 2 and fails.
        if (durationleft - position < 4L) {
            throw new IOException();
        }
        in.readInt();
        return position + 4L;
    }

    public String toString() {
        return new StringBuffer("SoundMediaHeader ").append(super.toString()).toString();
    }

    public void write(RandomAccessFile out) throws IOException, DataIOException {
        super.write(out);
        out.writeInt(0);
    }
}
