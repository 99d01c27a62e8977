/*
 * Raster-operation record: reads one 16-bit code after the header. render passes the raw code to
 * the renderer, and only toString turns it into a name.
 */
package unnamed;

import java.io.IOException;

public class SetRop2Record extends MetaRecord {

    private int rop2;

    public SetRop2Record(final MetaRecord mr, final LittleEndianReader r) throws IOException {

        super(mr.size, mr.function);

        rop2 = r.readUnsigned(2);

    }

    /**
     * Codes 1 to 16 map to names. Any other code prints in hex followed by " ?", so 17 prints as
     * "0x11 ?" and 0 as "0x0 ?".
     */
    private String rop2Name(int rop2) {

        switch (rop2) {


            case 1: {
                return "R2_BLACK";
            }

            case 2: {
                return "R2_NOTMERGEPEN";
            }

            case 3: {
                return "R2_MASKNOTPEN";
            }

            case 4: {
                return "R2_NOTCOPYPEN";
            }

            case 5: {
                return "R2_MASKPENNOT";
            }

            case 6: {
                return "R2_NOT";
            }

            case 7: {
                return "R2_XORPEN";
            }

            case 8: {
                return "R2_NOTMASKPEN";
            }

            case 9: {
                return "R2_MASKPEN";
            }

            case 10: {
                return "R2_NOTXORPEN";
            }

            case 11: {
                return "R2_NOP";
            }

            case 12: {
                return "R2_MERGENOTPEN";
            }

            case 13: {
                return "R2_COPYPEN";
            }

            case 14: {
                return "R2_MERGEPENNOT";
            }

            case 15: {
                return "R2_MERGEPEN";
            }

            case 16: {
                return "R2_WHITE";

            }

            default:return "0x" + Integer.toHexString(rop2) + " ?";
        }
    }

    public void render(WmfRenderer renderer){
   
     renderer.setRop2(rop2);
   
   }

public String toString() {

    return super.toString() + " : SetROP2()" + "\r\n" +
    "    ROP2 = " + rop2Name(rop2);

   }

}
