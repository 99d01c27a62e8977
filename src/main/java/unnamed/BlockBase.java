/*
 * Reads and writes type-length-value records held in a byte array, where each record is one type
 * byte, then a big-endian base-128 length, then a body. The parsing constructors set a cursor
 * range [offset, end) over the shared source array and call the subclass's parse, which moves
 * offset forward. Writing goes through writeTo, which emits the type and length and then calls
 * writeBody, using a separate output cursor. writeTo writes the stored size, so getEncodedSize,
 * which refreshes size from computeBodySize, has to run first whenever the body changed.
 */
package unnamed;

public abstract class BlockBase {
    public byte[] source;
    public int offset;
    public int end;
    public int type;
    public int size;
    public byte[] output;
    public int outputOffset;

    /**
     * A negative offset is clamped to 0 and end to the array length before the type byte and
     * length are read, so parse begins at the body.
     */
    public BlockBase(byte[] source, int offset, int length) {
        this.source = source;
        this.offset = offset;
        if (this.offset < 0) {
            this.offset = 0;
        }

        this.end = this.offset + length;
        if (this.end > this.source.length) {
            this.end = this.source.length;
        }

        this.type = this.readUnsignedByte();
        this.size = this.readVarLength();
        this.parse();
    }

    /**
     * For records whose type and length a parent has already read: offset points at the body and
     * size is taken as given.
     */
    public BlockBase(byte[] source, int offset, int size, int type) {
        this.source = source;
        this.offset = offset;
        if (this.offset < 0) {
            this.offset = 0;
        }

        this.end = this.offset + size;
        if (this.end > this.source.length) {
            this.end = this.source.length;
        }

        this.type = type;
        this.size = size;
        this.parse();
    }

    public abstract void parse();

    /**
     * Returns the bytes written, counted from the output cursor's starting point; e.g. type 3 with
     * size 200 and a 200-byte body gives 1 + 2 + 200 = 203.
     */
    public int writeTo(byte[] output, int outputOffset) {
        this.output = output;
        this.outputOffset = outputOffset;
        this.writeByte(this.type);
        this.writeVarLength(this.size);
        this.writeBody();
        return this.outputOffset - outputOffset;
    }

    public abstract void writeBody();

    public int remaining() {
        return this.end - this.offset;
    }

    // type byte, length bytes and body
    public int getEncodedSize() {
        this.size = this.computeBodySize();
        return 1 + this.countLengthBytes() + this.size;
    }

    public abstract int computeBodySize();

    /**
     * One byte per started 7-bit group, and at least one even for 0: size 127 needs 1 byte, 128
     * needs 2, 16384 needs 3.
     */
    private int countLengthBytes() {
        int count = 0;
        int value = this.size;
        do {
            ++count;
        } while((value >>= 7) != 0);
        return count;
    }

    public byte[] readBytes(int length) {
        byte[] data = new byte[length];
        System.arraycopy(this.source, this.offset, data, 0, length);
        this.offset += length;
        return data;
    }

    // 7 bits per byte, high bit set on all but the last byte
    public int readVarLength() {
        // The starting value 128 makes the loop run at least once, and each byte shifts in 7 more
        // bits; e.g. bytes 0x81 0x00 give (1 << 7) | 0 = 128.
        int value = 128;
        int result = 0;
        while((value & 128) != 0) {
            value = this.readUnsignedByte();
            result = result << 7 | value & 127;
        }

        return result;
    }

    public int readUnsignedByte() {
        // Java bytes are signed, so negative values are lifted into 0..255.
        int value = this.source[this.offset++];
        if (value < 0) {
            value += 256;
        }

        return value;
    }

    public int readUnsignedShort() {
        // High byte first.
        return (this.readUnsignedByte() << 8) + this.readUnsignedByte();
    }

    public void writeBytes(byte[] data, int length) {
        System.arraycopy(data, 0, this.output, this.outputOffset, length);
        this.outputOffset += length;
    }

    /**
     * Groups are collected lowest first and written highest first, with 128 added to all but the
     * final group; the four slots cover values up to 28 bits. E.g. 300 gives groups 44 and 2,
     * written as 130 then 44.
     */
    private void writeVarLength(int value) {
        int count = 0;
        int remaining = value;
        int[] groups = new int[4];
        do {
            groups[count++] = remaining & 127;
            remaining >>= 7;
        } while(remaining != 0);

        for(int i = count - 1; i > 0; --i) {
            this.writeByte(128 + groups[i]);
        }

        this.writeByte(groups[0]);
    }

    public void writeByte(int value) {
        // Maps 128..255 to the signed byte with the same bits before the cast.
        if (value > 127) {
            value -= 256;
        }

        this.output[this.outputOffset++] = (byte)value;
    }

    public void writeShort(int value) {
        this.writeByte(value >> 8 & 255);
        this.writeByte(value & 255);
    }
}
