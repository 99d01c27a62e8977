/*
 * Decodes a brush-definition record into style, color and hatch values. It replays them as
 * createBrush on a WmfRenderer and formats them for dumps with symbolic style and hatch names.
 */
package unnamed;

import java.io.IOException;

  /**
   * BrushRecord CLASS ******************************************************************
   */
  public class BrushRecord extends MetaRecord {
    private int style;
    private int color;
    private int hatch;

    /**
     * Brush definition
     *
     * @param record the base record
     * @param in     reader to read the data portion from
     */
    public BrushRecord(MetaRecord record, LittleEndianReader in) throws IOException {
        super(record.size, record.function);

        // Style and hatch take 2 units each and color takes 4, read in this order; the values are
        // kept exactly as readBits returns them, without casts.
        style = in.readBits(2);
        color = in.readBits(4);
        hatch = in.readBits(2);
    }

    /**
     * Render the brush creation to the WmfRenderer
     *
     * @param wmf WmfRenderer to receive the directives.
     */
    public void render(WmfRenderer wmf) {
        wmf.createBrush(style, color, hatch);
    }

    /**
     * Hatch codes 0 to 5 have names; anything else prints as the number followed by " ?", e.g. 7
     * gives "7 ?".
     */
    private String hatchName(int hatch) {
        switch (hatch) {
            case 0:
                return "HS_HORIZONTAL";
            case 1:
                return "HS_VERTICAL";
            case 2:
                return "HS_FDIAGONAL";
            case 3:
                return "HS_BDIAGONAL";
            case 4:
                return "HS_CROSS";
            case 5:
                return "HS_DIAGCROSS";
            default:
                break;
        }

        return "" + hatch + " ?";
    }

    /**
     * Style codes 0 to 9 map to names, e.g. 2 gives BS_HATCHED, while 12 gives "12 ?".
     */
    private String styleName(int style) {
        switch (style) {
            case 0:
                return "BS_SOLID";
            case 1:
                return "BS_NULL";
            case 2:
                return "BS_HATCHED";
            case 3:
                return "BS_PATTERN";
            case 4:
                return "BS_INDEXED";
            case 5:
                return "BS_DIBPATTERN";
            case 6:
                return "BS_DIBPATTERNPT";
            case 7:
                return "BS_PATTERN8X8";
            case 8:
                return "BS_DIBPATTERN8X8";
            case 9:
                return "BS_MONOPATTERN";
            default:
                break;
        }

        return "" + style + " ?";
    }

    /**
     * Dump the brush definition
     */
    public String toString() {
        // Color prints in hex without zero padding, e.g. 255 shows as 0xff.
        return "" + super.toString() + " : CreateBrushIndirect()" + "\r\n    style = "
                + styleName(style) + "\r\n    color = 0x" + Integer.toHexString(color) + "\r\n    hatch = "
                + hatchName(hatch);
    }
}
