/*
 * Carries an encoded frame's bytes alongside a FileChunk built with null and -1 for its first two
 * arguments; getData returns the held array itself.
 */
package unnamed;

public class EncodedFrame extends FileChunk {
    private byte[] data2;

    public EncodedFrame(byte[] db, int i, int i2, double d, double d2, boolean z) {
        super(null, -1, i, i2, d, d2, z);
        data2 = db;
    }

    public byte[] getData() {
        return data2;
    }
}
