/*
 * Parses a text-output record and hands it to WmfRenderer.extTextOut. The record holds a start
 * point, a character count and option bits, then an optional clipping rectangle, the text bytes
 * and an optional array of character spacings. The rectangle is present only when option bit
 * 0x0004 is set. The number of spacing values is derived from the record size that MetaRecord
 * carries.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

public class ExtTextOut extends MetaRecord {
    // private vars

    private int         xStart, yStart;
    /**
     * count is the number of text bytes, read as signed; zero or a negative value leaves text and
     * spacing null.
     */
    private int         count, options;
    private int         left, top, right, bottom;
    private String      text;
    /**
     * Null when no words remain after the text; otherwise it holds one signed value per remaining
     * word.
     */
    private int[] spacing;

    // Constructor
    public ExtTextOut(MetaRecord metaRecord, LittleEndianReader reader) throws IOException {
        super(metaRecord.size, metaRecord.function);

        yStart  = (short) reader.read(2);
        xStart  = (short) reader.read(2);
        count   = (short) reader.read(2);
        options = (short) reader.read(2);

        // Bit 0x0004, named ETO_CLIPPED by optionsName, is the only bit that makes the rectangle
        // present; without it all four edges stay 0.
        if ((options & 0x0004) != 0) {
            bottom = (short) reader.read(2);
            right  = (short) reader.read(2);
            top    = (short) reader.read(2);
            left   = (short) reader.read(2);
        }

        if (count > 0) {
            byte[] bytes = new byte[count];

            for (int i = 0; i < count; i++) {
                bytes[i] = (byte) reader.read(1);
            }

            // The bytes are decoded with the platform default charset.
            text = new String(bytes);

            // Text takes whole 16-bit words, so an odd count is followed by one padding byte that
            // must be skipped before the spacing values.
            if ((count & 0x01) != 0) {
                reader.read(1);                                      // consume padding byte
            }

            // Size is counted in 16-bit words: three are subtracted, then four for the fixed
            // fields, four more for a rectangle, and then the text's words; e.g. size 12, count 5
            // and no rectangle give 12-3-4=5, minus 3 text words, leaving 2 spacing values.
            int numWordsLeft = metaRecord.size - 3;

            numWordsLeft -= 4;

            if ((options & 0x0004) != 0) {
                numWordsLeft -= 4;
            }

            int numByteSpacing = numWordsLeft - ((count + 1) / 2);

            if (numByteSpacing > 0) {
                // grow the array as values are actually read instead of trusting the record size up front
                int[] values = new int[Math.min(numByteSpacing, count)];

                for (int i = 0; i < numByteSpacing; i++) {
                    if (i == values.length) {
                        values = Arrays.copyOf(values, (int) Math.min((long) numByteSpacing, 2L * values.length));
                    }

                    values[i] = (short) reader.read(2);
                }

                spacing = values;
            }
        }
    }

    //----------------------------------------------------
    /// render()
    //----------------------------------------------------
    public void render(WmfRenderer renderer) {
        renderer.extTextOut(xStart, yStart, options, left, top, right, bottom, text, count, spacing);
    }

    /**
     * Lists the set option bits, each followed by " + ", e.g. 0x0006 gives "ETO_CLIPPED +
     * ETO_OPAQUE + "; bits outside the five listed add nothing, so 0x0001 gives an empty string.
     */
    private String optionsName(int options) {
        String result;

        if (options == 0) {
            result = "Default";
        } else {
            result = new StringBuffer((options & 0x1000) != 0 ? "ETO_IGNORELANGUAGE + "
                                                              : "").append((options & 0x0080) != 0 ? "ETO_RTLREADING + "
                                                                                                   : "").append((options & 0x0010) != 0
                        ? "ETO_GLYPH_INDEX + "
                        : "").append((options & 0x0004) != 0 ? "ETO_CLIPPED + "
                                                             : "").append((options & 0x0002) != 0 ? "ETO_OPAQUE + "
                                                                                                  : "").toString();
        }

        return (result);
    }

    /**
     * The rectangle is shown only when bit 0x0004 is set, and only the other form quotes the text;
     * both forms print the spacing array's length, 0 when it is null.
     */
    public String toString() {
        return ((options & 0x0004) != 0
                ? new StringBuffer(String.valueOf(super.toString())).append(" : ").append("ExtTextOut()").append("\r\n").append("    xStart  = ").append(xStart)
                      .append("\r\n").append("    yStart  = ").append(yStart).append("\r\n").append("    options = ").append(optionsName(options))
                      .append("\r\n").append("    left    = ").append(left).append("\r\n").append("    top     = ").append(top).append("\r\n")
                      .append("    right   = ").append(right).append("\r\n").append("    bottom  = ").append(bottom).append("\r\n")
                      .append("    text    = ").append(text).append("\r\n").append("    count   = ").append(count).append("\r\n")
                      .append("    spacing = ").append("# spacing elems is ").append((spacing == null)
                      ? 0
                      : spacing.length).toString()
                : new StringBuffer(String.valueOf(super.toString())).append(" : ").append("ExtTextOut()")
                .append("\r\n").append("    xStart  = ").append(xStart).append("\r\n").append("    yStart  = ").append(yStart)
                .append("\r\n").append("    options = ").append(optionsName(options)).append("\r\n").append("    text    = '").append(text)
                .append("'").append("\r\n").append("    count   = ").append(count).append("\r\n").append("    spacing = ")
                .append("# spacing elems is ").append((spacing == null)
                                                      ? 0
                                                      : spacing.length).toString());
    }
}
