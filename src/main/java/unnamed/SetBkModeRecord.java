/*
 * Background-mode record: reads one 16-bit value after the header and passes the raw number to the
 * renderer.
 */
package unnamed;

import java.io.IOException;

public class SetBkModeRecord extends MetaRecord {

   private int bkMode;

   public SetBkModeRecord(final MetaRecord mr, final LittleEndianReader r) throws IOException {

      super(mr.size, mr.function);
      bkMode = r.readUnsigned(2);

   }

   /**
    * Only 1 and 2 have names; any other value prints as its number followed by " ?".
    */
   private String bkModeName(int bkMode) {

      switch (bkMode) {

         case 1: return "TRANSPARENT";
         case 2: return "OPAQUE";

         default: return Integer.toString(bkMode) + " ?";

      }

   }

   public void render(WmfRenderer renderer){
   
       renderer.setBkMode(bkMode);
   
   }

   public String toString() {

      return super.toString() + " : SetBKMode()" + 
      "\r\n" + "    bkMode = " + bkModeName(bkMode);

   }

}
