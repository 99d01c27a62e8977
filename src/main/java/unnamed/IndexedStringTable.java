/*
 * Reads and writes a box body holding a counted list of keyed strings. parseBody, writeBody and
 * computeBodySize follow one layout: an 8-bit count, then for each entry a 24-bit key, a one-bit
 * encoding flag, padding to the next byte, an 8-bit length and the string.
 */
package unnamed;

public class IndexedStringTable extends ExtendedBox {
    private int count;
    private int[] keys;
    private boolean[] isUtf8;
    private int[] lengths;
    private String[] values;

    public IndexedStringTable(BitBuffer buffer) throws Mp4FormatException {
        super(buffer, 70);
    }

    public void parseBody() throws Mp4FormatException {
        count = super.stream.readBits(8);
        keys = new int[count];
        isUtf8 = new boolean[count];
        lengths = new int[count];
        values = new String[count];
        
        // The length counts characters; entries with the flag clear go through the Unicode reader
        // instead of the fixed-length string reader.
        for (int i = 0; i < count; i++) {
            keys[i] = super.stream.readBits(24);
            isUtf8[i] = super.stream.readBoolean();
            super.stream.alignToByte();
            lengths[i] = super.stream.readBits(8);
            if (isUtf8[i]) {
                values[i] = super.stream.readStringOfLength(lengths[i]);
            } else {
                values[i] = super.stream.readUnicodeString(lengths[i]);
            }
        }
        
        return;
    }

    public void writeBody() {
        super.stream.writeUnsignedBits(count, 8);
        
        for (int i = 0; i < count; i++) {
            super.stream.writeUnsignedBits(keys[i], 24);
            super.stream.writeBoolean(isUtf8[i]);
            super.stream.alignToByte();
            super.stream.writeUnsignedBits(lengths[i], 8);
            if (isUtf8[i]) {
                super.stream.writeAsciiString(values[i], lengths[i]);
            } else {
                super.stream.writeUnicodeString(values[i], lengths[i]);
            }
        }
        
        return;
    }

    /**
     * Starts at 1 for the count byte and adds 5 per entry (3 for the key, 1 for the flag byte
     * after padding, 1 for the length) plus the characters, doubled for Unicode: one 4-character
     * Unicode entry gives 1+5+8 = 14.
     */
    public int computeBodySize() {
        int i = 1;
        
        for (int j = 0; j < count; j++) {
            i += 5;
            if (isUtf8[j]) {
                i += lengths[j];
            } else {
                i += 2 * lengths[j];
            }
        }
        
        return i;
    }
}
