/*
 * A uuid box that stores a cipher type byte and a list of per-sample entries, each packing a
 * 32-bit offset above a 16-bit size in one long. readEntries and writeEntries use the same layout:
 * one byte, a 32-bit count, then six bytes per entry. getEntryDataSize gives the length of that
 * layout, which is added to the base payload size.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class SampleSizeBox2//ISMACrypDataBx
        extends Header {

    public static final byte[] uuidValue2 = AbstractBox.toUuidBytes("ISMACrypDataBx");
    public int cipherType;
    private final Vector entries;

    public SampleSizeBox2() throws DataIOException {
        // The cipher type defaults to 1; the uuid is derived once for the class from a fixed name.
        this.cipherType = 1;
        this.entries = new Vector();
        this.init(null, "uuid", uuidValue2);
    }

    public SampleSizeBox2(int cipherType) throws DataIOException {
        this.cipherType = 1;
        this.entries = new Vector();
        this.init(null, "uuid", uuidValue2);
        this.cipherType = cipherType;
    }

    /**
     * Returns the new count, which is the 1-based position of the entry just added.
     */
    public int addEntry(long entry) {
        this.entries.addElement(new Long(entry));
        return this.getEntryCount();
    }

    public String describe() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(" (cipherType=");
        buffer.append(this.cipherType);
        buffer.append(", entryCount=");
        buffer.append(this.getEntryCount());
        buffer.append(")");
        return buffer.toString();
    }

    public long getEntry(int index) {
        return (Long)this.entries.elementAt(index);
    }

    // upper 32 bits of the 48-bit entry
    public long getOffset(int index) {
        return this.getEntry(index) >>> 16 & 4294967295L;
    }

    // lower 16 bits of the entry
    public int getSize(int index) {
        return (int) (this.getEntry(index) & 65535L);
    }

    public int getEntryCount() {
        return this.entries.size();
    }

    public long getPayloadSize() {
        return super.getPayloadSize() + this.getEntryDataSize();
    }

    public long getEntryDataSize() {
        // The 5 bytes hold the cipher type and the count, plus 6 bytes per entry; e.g. 3 entries
        // take 23 bytes.
        return 5L + this.getEntryCount() * 6L;
    }

    public long readBoxes(DataInput input, long offset, long size) throws IOException, DataIOException {
        // Base fields are read first and the entries get what is left of the declared size;
        // reading past size fails.
        long read = super.readBoxes(input, offset, size);
        read += (long)this.readEntries(input, (int)(size - read));
        if (size < read) {
            throw new IOException();
        } else {
            return read;
        }
    }

    public int readEntries(DataInput input, int remaining) throws IOException {
        // The byte is read signed and lifted into 0..255.
        this.cipherType = input.readByte();
        if (this.cipherType < 0) {
            this.cipherType += 256;
        }

        int count = input.readInt();
        // Rejects a negative count, or one whose entries would overrun the remaining bytes, before
        // any entry is read; e.g. 10 entries need 65 bytes.
        if (count < 0 || 5L + count * 6L > remaining) {
            throw new IOException();
        }

        for(int i = 0; i < count; ++i) {
            long offset = (long)input.readInt();
            // The unsigned 32-bit offset and 16-bit size are rebuilt from Java's signed reads.
            if (offset < 0L) {
                offset += 4294967296L;
            }

            long size = (long)input.readShort();
            if (size < 0L) {
                size += 65536L;
            }

            // Puts the offset above the low 16 bits that hold the size: offset 16 with size 32
            // becomes 16 * 65536 + 32 = 1048608.
            this.addEntry((offset << 16) + size);
        }

        return 5 + count * 6;
    }

    public String toString() {
        return (new StringBuffer(String.valueOf(super.toString()))).append(this.describe()).toString();
    }

    public void write(RandomAccessFile file) throws IOException, DataIOException {
        super.write(file);
        this.writeEntries(file);
    }

    public void writeEntries(RandomAccessFile file) throws IOException {
        // writeByte, writeInt and writeShort keep only the low 8, 32 and 16 bits, which reverses
        // the unsigned lift done when reading.
        file.writeByte(this.cipherType);
        int count = this.getEntryCount();
        file.writeInt(count);

        for(int i = 0; i < count; ++i) {
            file.writeInt((int)this.getOffset(i));
            file.writeShort(this.getSize(i));
        }

    }
}
