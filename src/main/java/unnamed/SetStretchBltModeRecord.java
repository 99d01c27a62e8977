/*
 * Stretch-mode record: reads one 16-bit value after the header and passes the raw number to the
 * renderer's setStretchBltMode.
 */
package unnamed;

import java.io.IOException;

public class SetStretchBltModeRecord extends  MetaRecord {
 
 private int stretchBltMode;
 
 public SetStretchBltModeRecord(final MetaRecord mr, final LittleEndianReader r) throws IOException {
  
      super(mr.size, mr.function);
      
      stretchBltMode = r.readUnsigned(2);      
   }
   
   public void render(WmfRenderer renderer){
   
       renderer.setStretchBltMode(stretchBltMode);
   
   }

   /**
    * Values 1 to 4 have names; any other value prints as its decimal number followed by " ?", for
    * example "5 ?".
    */
   private String stretchBltModeName(int stretchBltMode) {

      switch (stretchBltMode) {

         case 1: return "STRETCH_ANDSCANS";
         case 2: return "STRETCH_ORSCANS";
         case 3: return "STRETCH_DELETESCANS";
         case 4: return "STRETCH_HALFTONE";

         default: return Integer.toString(stretchBltMode) + " ?";

      }

   }
 
   public String toString() {
      return super.toString() + " : SetStretchBltMode()" + 
      "\r\n" + "    stretchBltMode = " + stretchBltModeName(stretchBltMode);
   }
}
