/*
 * Holds a string as encoded bytes. It reads and writes the string through a bit buffer as a 5-bit
 * width, then a length field of that width, then the raw bytes.
 */
package unnamed;

public class SFString extends ValueField {

    private int length;
    private byte[] bytes;

    public SFString(String str) {
        this.bytes = StringCodec.encode(str);
        this.length = this.bytes.length;
    }

    // The length is stored with a 5-bit prefix giving its bit width
    public SFString(BitBuffer buffer) {
        // The width is 0 to 31 bits, and the byte count follows in that many bits.
        int i = buffer.readBits(5);
        this.length = buffer.readBits(i);
        this.bytes = new byte[this.length];
        buffer.readBytes(this.bytes, 0, this.length);
    }

    public void write(BitBuffer buffer) {
        int i = 1;
        // Finds the smallest width i of at least 1 with 2^i greater than length: length 0 or 1
        // gives 1, and length 5 gives 3.
        for (; (1 << i) <= this.length; ++i) {}
        buffer.writeUnsignedBits(i, 5);
        buffer.writeUnsignedBits(this.length, i);
        buffer.writeBytes(this.bytes, 0, this.length);
    }

    public String getString() {
        return StringCodec.decode(this.bytes, 0, this.length);
    }
}
