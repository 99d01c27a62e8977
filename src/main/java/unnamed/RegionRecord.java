/*
 * Decodes a region record down to its bounding rectangle and replays it as createRegion on a
 * WmfRenderer; toString lists the four edges.
 */
package unnamed;

import java.io.IOException;

  /**
   * RegionRecord CLASS *****************************************************************
   */
  public class RegionRecord extends MetaRecord {
    private int left;
    private int top;
    private int right;
    private int bottom;

    private short reserved;

    /**
     * Create Region
     *
     * @param record the base record
     * @param in     reader to read the data portion from
     */
    public RegionRecord(MetaRecord record, LittleEndianReader in) throws IOException {
        super(record.size, record.function);

        // Seven leading 2-unit values are read only to advance the reader; each one overwrites
        // reserved and none is used.
        reserved = (short) in.readBits(2);
        reserved = (short) in.readBits(2);
        reserved = (short) in.readBits(2);
        reserved = (short) in.readBits(2);
        reserved = (short) in.readBits(2);
        reserved = (short) in.readBits(2);
        reserved = (short) in.readBits(2);

        // The edges arrive in reverse order, bottom first, and the short casts sign-extend them;
        // render passes them on as left, top, right, bottom.
        bottom = (short) in.readBits(2);
        right = (short) in.readBits(2);
        top = (short) in.readBits(2);
        left = (short) in.readBits(2);
    }

    /**
     * Render the region creation to the WmfRenderer
     *
     * @param wmf WmfRenderer to receive the directives.
     */
    public void render(WmfRenderer wmf) {
        wmf.createRegion(left, top, right, bottom);
    }

    /**
     * region information
     */
    public String toString() {
        return "" + super.toString() + " : CreateRegion()" + "\r\n    left   = " + left + "\r\n    top    = " + top
                + "\r\n    right  = " + right + "\r\n    bottom = " + bottom;
    }
}
