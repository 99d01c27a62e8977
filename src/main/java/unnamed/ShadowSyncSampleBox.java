/*
 * Maps shadowed sample indexes to sync sample indexes in a Hashtable; they are zero-based in
 * memory and one-based on disk. A repeated key keeps only its last value, so the stored count that
 * getPayloadSize and write use can be smaller than the count that was read.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;

public class ShadowSyncSampleBox
extends Header {
    private Hashtable syncSamples = new Hashtable();

    public ShadowSyncSampleBox() throws DataIOException {
        this.init(null, "stsh", null);
    }

    public long getPayloadSize() {
        return super.getPayloadSize() + 4L + (long)(8 * this.syncSamples.size());
    }

    public long readBoxes(DataInput in, long position, long durationLeft) throws IOException, DataIOException {
        position = super.readBoxes(in, position, durationLeft);
        int count = in.readInt();
        // Rejects a negative count and any count whose 8-byte pairs exceed the bytes left after
        // the count field.
        if (count < 0 || 8L * (long)count > durationLeft - position - 4L) {
            throw new DataIOException();
        }
        for (int i = 0; i < count; ++i) {
            Integer n = new Integer(in.readInt() - 1);
            this.syncSamples.put(n, new Integer(in.readInt() - 1));
        }
        position += 4L;
        // Position advances by the count read, not by the map size, so duplicate pairs still
        // consume their bytes.
        position += (long)(8 * count);
        return position;
    }

    public void addSyncSample(int shadowed, int sync) {
        Integer key = new Integer(shadowed);
        Integer value = new Integer(sync);
        if (this.syncSamples.containsKey(key)) {
            this.syncSamples.remove(key);
        }
        this.syncSamples.put(key, value);
    }

    public String toString() {
        return new StringBuffer("ShadowSyncSample ").append(super.toString()).append(" ShadowSyncSample count: ").append(this.syncSamples.size()).toString();
    }

    public void write(RandomAccessFile out) throws IOException, DataIOException {
        super.write(out);
        out.writeInt(this.syncSamples.size());
        // Pairs come out in the Hashtable's key enumeration order; the code does not sort them.
        Enumeration e = this.syncSamples.keys();
        while (e.hasMoreElements()) {
            Integer key = (Integer)e.nextElement();
            Integer value = (Integer)this.syncSamples.get(key);
            out.writeInt(key + 1);
            out.writeInt(value + 1);
        }
    }
}
