/*
 * Stores a 16-bit language code and an opaque byte payload after the header, filled by readBoxes
 * or setContent and written back in the same order. data stays null until one of those two runs,
 * so getPayloadSize, toString and write need it first.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CopyrightBox
extends Header {
    private short language;
    private byte[] data;

    public CopyrightBox() throws DataIOException {
        this.init(null, "cprt", null);
    }

    public long getPayloadSize() {
        return super.getPayloadSize() + 2L + (long)this.data.length;
    }

    public long readBoxes(DataInput in, long position, long durationleft) throws IOException, DataIOException {
        position = super.readBoxes(in, position, durationleft);
        // At least the 2 language bytes must remain after the header. Everything past them becomes
        // data, e.g. durationleft 40 at position 12 gives 26 bytes.
        if (durationleft - position < 2L) {
            throw new IOException();
        }
        if (durationleft - 2L > Integer.MAX_VALUE) {
            throw new DataIOException();
        }
        this.language = in.readShort();
        this.data = new byte[(int)(durationleft - position - 2L)];
        in.readFully(this.data);
        position += 2L;
        position += (long)this.data.length;
        return position;
    }

    public void setContent(short language, byte[] data, int length) {
        this.language = language;
        this.data = new byte[length];
        // Copies only the first length bytes, so the caller's array can be reused afterwards.
        System.arraycopy(data, 0, this.data, 0, length);
    }

    public String toString() {
        return new StringBuffer(" Copyright language: ").append(this.language).append(" length: ").append(this.data.length).toString();
    }

    public void write(RandomAccessFile out) throws IOException, DataIOException {
        super.write(out);
        out.writeShort(this.language);
        out.write(this.data, 0, this.data.length);
    }
}
