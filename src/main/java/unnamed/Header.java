/*
 * Reads and writes the four-byte word of a full box, with the version in the top 8 bits and the
 * flags in the low 24.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

// Data section of FullBox
public class Header extends AbstractBox {

    public int version;
    public int flags;

    public long getPayloadSize() {
	// Adds the four bytes of the version/flags word to the inherited payload size.
	return super.getPayloadSize()+4;
    }

    public long readBoxes(DataInput in, long pos, long nBytes) throws IOException, DataIOException {
        // Fewer than four bytes cannot hold the word, so reading stops with an IOException.
        if (nBytes < 4) throw new IOException();
	flags = in.readInt();
	version = flags >> 24; // high 8 bits
	flags &= 0x00FFFFFF; // low 24 bits
        return 4;
    }

    public void set(int v, int f) {
	version = v;
	flags = f;
    }

    public String toString() {
	return new StringBuffer("Version: ").append(version).append(" Flags: ").append(flags).toString();
    }

    public void write(RandomAccessFile w) throws IOException, DataIOException {
	writeHeader(w);
	// Packs the same layout that readBoxes unpacks; for example, version 1 and flags 3 give
	// 0x01000003.
	w.writeInt((version << 24) + flags);
    }
}
