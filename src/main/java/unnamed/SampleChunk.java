/*
 * A slice of sample bytes given by array, offset and length; the array is held as given, not
 * copied. The four-argument form sets hasSyncOffset and a sync offset, while the three-argument
 * form leaves hasSyncOffset false and syncOffset at -1.
 */
package unnamed;

public class SampleChunk {
    public byte[] data;
    public int offset;
    public int length;
    public boolean hasSyncOffset;
    public int syncOffset;

    public SampleChunk(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.hasSyncOffset = false;
        this.syncOffset = -1;
    }

    public SampleChunk(byte[] data, int offset, int length, int syncOffset) {
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.hasSyncOffset = true;
        this.syncOffset = syncOffset;
    }
}
