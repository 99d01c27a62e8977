/*
 * A header-only "nmhd" box that adds no payload beyond what Header reads and writes.
 */
package unnamed;

public class NullMediaHeaderBox
extends Header {
    public NullMediaHeaderBox() throws DataIOException {
        super.init(null, "nmhd", null);
    }

    public String toString() {
        return new StringBuffer("Mpeg4MedaiHeader ").append(super.toString()).toString();
    }
}
