/*
 * Reads one 40-bit value from a box body, passing 71 to the superclass, and writes it back in five
 * bytes.
 */
package unnamed;

public class ContentCreationDateDescriptor extends ExtendedBox {
    private long value;

    public ContentCreationDateDescriptor(BitBuffer buffer) throws Mp4FormatException {
        super(buffer, 71);
    }

    public void parseBody() throws Mp4FormatException {
        value = stream.readLongBits(40);
        return;
    }

    public void writeBody() {
        stream.writeLongValue(value, 40);
        return;
    }

    public int computeBodySize() {
        // Forty bits written by writeBody fill exactly five bytes.
        return 5;
    }
}
