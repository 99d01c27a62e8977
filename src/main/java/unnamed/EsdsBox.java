/*
 * Represents an "esds" box whose body is kept as one raw byte array after the base header.
 * readBoxes takes all bytes left after the header, write emits the header followed by them, and
 * getPayloadSize adds their length to the base size. setData and setFromBuffer store a copy, and
 * getDescriptorData hands out a copy.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class EsdsBox extends Header {
    private byte[] data;

    public EsdsBox() throws DataIOException {
        init(null, "esds", null);
    }

    public byte[] getDescriptorData() {
    	byte[] ret_data = new byte[data.length];
        System.arraycopy(data, 0, ret_data, 0, data.length);
        return ret_data;
    }

    public ByteSource toByteBuffer() throws Mp4FormatException {
        return new ByteSource(data, data.length);
    }

    public long getPayloadSize() {
        return super.getPayloadSize() + (long) data.length;
    }

    /**
     * The bytes the base header consumed are subtracted from l2 and the remainder becomes the
     * body; a negative l2 throws IOException, a body over Integer.MAX_VALUE throws
     * DataIOException, and the return value is the total bytes consumed.
     */
    public long readBoxes(DataInput ds, long l, long l2) throws IOException, DataIOException {
        long l3 = super.readBoxes(ds, l, l2);
        if (l2 < 0) {
            throw new IOException();
        } else {
            long l4 = l2 - l3;
            if (l4 > 2147483647) {
                throw new DataIOException();
            }

            data = new byte[((int) l4)];
            ds.readFully(data);
            return l3 + l4;
       }
    }

    /**
     * Copies only the first i bytes of db, so i may be smaller than db.length.
     */
    public void setData(byte[] db, int i) {
       data = new byte[i];
       System.arraycopy(db, 0, data, 0, i);
    }

    public void setFromBuffer(ByteSource source) throws Mp4FormatException {
        if (source == null) {
            throw new Mp4FormatException();
        } else {
            byte[] db = source.toBytes();
            setData(db, db.length);
        }
    }

    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(" ESD: ");
        stringBuffer.append(super.toString());
        stringBuffer.append(" Data length: ");
        stringBuffer.append(data.length);
        return stringBuffer.toString();
    }

    public void write(RandomAccessFile rAF) throws IOException, DataIOException {
        super.write(rAF);
        rAF.write(data, 0, data.length);
    }
}
