/*
 * Parses a chord drawing record of eight signed 16-bit values and replays it through
 * WmfRenderer.chord; toString lists the values for debugging.
 */
package unnamed;

import java.io.IOException;

public class Chord extends MetaRecord {
    // private vars

    private int         left, top, right, bottom;
    /**
     * Start and end points of the chord, kept alongside the bounding box; all eight values are
     * signed 16-bit numbers widened to int.
     */
    private int         xStart, yStart;
    private int         xEnd, yEnd;

    //----------------------------------------------------
    // ctor()
    //----------------------------------------------------
    public Chord(MetaRecord metaRecord, LittleEndianReader reader) throws IOException {
        // The parameters are read in the reverse of the order render passes them, yEnd first and
        // left last; each (short) cast keeps the low 16 bits as a signed value, so 0xFFFF becomes
        // -1.
        super(metaRecord.size, metaRecord.function);

        yEnd   = (short) reader.read(2);
        xEnd   = (short) reader.read(2);
        yStart = (short) reader.read(2);
        xStart = (short) reader.read(2);
        bottom = (short) reader.read(2);
        right  = (short) reader.read(2);
        top    = (short) reader.read(2);
        left   = (short) reader.read(2);
    }

    //----------------------------------------------------
    /// render()
    //----------------------------------------------------
    public void render(WmfRenderer renderer) {
        renderer.chord(left, top, right, bottom, xStart, yStart, xEnd, yEnd);
    }

    public String toString() {
        return (new StringBuffer(String.valueOf(super.toString())).append(" : ").append("Chord()").append("\r\n").append("    left   = ").append(left)
                .append("\r\n").append("    top    = ").append(top).append("\r\n").append("    right  = ").append(right)
                .append("\r\n").append("    bottom = ").append(bottom).append("\r\n").append("    xStart = ").append(xStart)
                .append("\r\n").append("    yStart = ").append(yStart).append("\r\n").append("    xEnd   = ").append(xEnd)
                .append("\r\n").append("    yEnd   = ").append(yEnd).toString());
    }
}
