/*
 * Box of type "iods" that keeps its payload as an opaque byte array. It reads everything after the
 * header up to the stream end, reports that length as extra payload size, and writes it back after
 * the header. The data field stays null until readBoxes or setData runs, and the getters and write
 * need it to be set.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class InitialObjectDescriptorBox extends Header {
    private byte[] data;

    public InitialObjectDescriptorBox() throws DataIOException {
        this.init(null, "iods", null);
    }

    /**
     * Returns a copy so callers cannot alter the stored payload.
     */
    public byte[] getData() {
        byte[] dataCopy = new byte[this.data.length];
        System.arraycopy(this.data, 0, dataCopy, 0, this.data.length);
        return dataCopy;
    }

    public long getPayloadSize() {
        long payloadSize = super.getPayloadSize();
        payloadSize += (long)this.data.length;
        return payloadSize;
    }

    public long readBoxes(DataInput resource, long offset, long endOfStream) throws IOException, DataIOException {
        long payloadOffset = super.readBoxes(resource, offset, endOfStream);
        // The payload length must fit in an int array size; larger remainders are rejected before
        // allocation.
        if (endOfStream - payloadOffset > 2147483647L) {
            throw new DataIOException("Object Description too large");
        } else {
            this.data = new byte[(int)(endOfStream - payloadOffset)];
            resource.readFully(this.data);
            return payloadOffset + (long)this.data.length;
        }
    }

    public void setData(byte[] objectDescriptorData, int objectDescriptorDataLength) {
        this.data = new byte[objectDescriptorDataLength];
        System.arraycopy(objectDescriptorData, 0, this.data, 0, objectDescriptorDataLength);
    }

    public String toString() {
        return "ObjectDesciptor " + super.toString() + " length: " + this.data.length;
    }

    public void write(RandomAccessFile file) throws IOException, DataIOException {
        super.write(file);
        file.write(this.data, 0, this.data.length);
    }
}
