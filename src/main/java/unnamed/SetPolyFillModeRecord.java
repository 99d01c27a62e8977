/*
 * Polygon fill-mode record: reads one 16-bit value after the header and passes the raw number to
 * the renderer.
 */
package unnamed;

import java.io.IOException;

public class SetPolyFillModeRecord extends MetaRecord {

   private int polyFillMode;

   public SetPolyFillModeRecord(final MetaRecord mr, final LittleEndianReader r) throws IOException {

      super(mr.size, mr.function);

      polyFillMode = r.readUnsigned(2);

   }

   public void render(WmfRenderer renderer){
   
       renderer.setPolyFillMode(polyFillMode);
   
   }

   /**
    * Only 1 and 2 have names; any other value prints as its number followed by " ?".
    */
   private String polyFillModeName(int polyFillMode) {

      switch (polyFillMode) {

         case 1: return "ALTERNATE";
         case 2: return "WINDING";

         default: return Integer.toString(polyFillMode) + " ?";

      }

   }

   public String toString() {

      return super.toString() + " : SetPolyFillMode()" + 
      "\r\n" + "    polyFillMode = " + polyFillModeName(polyFillMode);

   }

}
