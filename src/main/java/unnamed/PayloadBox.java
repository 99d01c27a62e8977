/*
 * A type-5 record that keeps its body as raw bytes, which are parsed from a stream, copied from an
 * array, or absent. getPayload builds bytes through the normal write path only when none are held
 * yet.
 */
package unnamed;

public class PayloadBox extends AbstractRecord {
    private byte[] data;

    public PayloadBox() {
        super(5);
    }

    public PayloadBox(BitBuffer stream) throws Mp4FormatException {
        super(stream, 5);
    }

    public PayloadBox(byte[] source, int offset, int length) {
        super(5);
        this.data = new byte[length];
        System.arraycopy(source, offset, this.data, 0, length);
    }

    public void parseBody() {
        this.data = new byte[this.bodySize];
        // Copies the body from the stream's buffer at its current byte position, after which
        // parsePayload moves the stream past it.
        System.arraycopy(this.stream.buffer, this.stream.getByteIndex(), this.data, 0, this.bodySize);
        this.parsePayload();
    }

    public void parsePayload() {
        this.stream.skipBytes(this.bodySize);
    }

    public void writeBody() {
        this.writeDataBytes();
    }

    public void writeDataBytes() {
        // A record with no data writes no body bytes.
        if (this.data == null) {
            return;
        }
        this.stream.writeBytes(this.data, 0, this.data.length);
    }

    public byte[] getPayload() {
        if (this.data == null) {
            // With no data yet, getDataLength is 0, so this produces and returns an empty array.
            this.data = new byte[this.getDataLength()];
            this.stream = new BitBuffer(this.data);
            this.writeDataBytes();
            this.stream.flush();
        }

        return this.data;
    }

    public int computeBodySize() {
        return this.getDataLength();
    }

    public int getDataLength() {
        return this.data == null ? 0 : this.data.length;
    }
}
