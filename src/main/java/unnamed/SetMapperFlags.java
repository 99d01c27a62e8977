/*
 * Reads a four-byte mapper flags value from its record and passes it unchanged to
 * WmfRenderer.setMapperFlags.
 */
package unnamed;

import java.io.IOException;

public class SetMapperFlags extends MetaRecord {
    // private vars

    private int         flags;

    //----------------------------------------------------
    // ctor()
    //----------------------------------------------------
    public SetMapperFlags(MetaRecord metaRecord, LittleEndianReader reader) throws IOException {
        super(metaRecord.size, metaRecord.function);

        // Unlike the 16-bit fields of the other records, flags takes four bytes and is kept as
        // read, with no short cast.
        flags = reader.read(4);
    }

    //----------------------------------------------------
    /// render()
    //----------------------------------------------------
    public void render(WmfRenderer renderer) {
        renderer.setMapperFlags(flags);
    }

    /**
     * Only the exact value 1 gets a name; any other value, including 1 combined with other bits,
     * prints as the number followed by " ?", e.g. 3 gives "3 ?".
     */
    private String flagName(int flag) {
        String result;

        switch (flag) {
        case 1:
            result = "ASPECT_FILTERING";

            break;

        default:
            result = new StringBuffer(Integer.toString(flag)).append(" ?").toString();
        }

        return (result);
    }

    public String toString() {
        return (new StringBuffer(String.valueOf(super.toString())).append(" : ").append("SetMapperFlags()").append("\r\n").append("    flags = ")
                .append(flagName(flags)).toString());
    }
}
