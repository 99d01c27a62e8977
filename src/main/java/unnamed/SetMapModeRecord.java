/*
 * Mapping-mode record: reads one 16-bit value after the header and passes the raw number to the
 * renderer's setMapMode.
 */
package unnamed;

import java.io.IOException;

public class SetMapModeRecord extends MetaRecord {

   private int mapMode;

   public SetMapModeRecord(final MetaRecord mr, final LittleEndianReader r) throws IOException {

      super(mr.size, mr.function);


      mapMode = r.readUnsigned(2);

   }

   public void render(WmfRenderer renderer){
   
       renderer.setMapMode(mapMode);
   
   }

   /**
    * Values 1 to 8 get names for toString; any other value prints as its decimal number followed
    * by " ?", for example "9 ?".
    */
   private String mapModeName(int mapMode) {

      switch (mapMode) {

         case 1: return "MM_TEXT";
         case 2: return "MM_LOMETRIC";
         case 3: return "MM_HIMETRIC";
         case 4: return "MM_LOENGLISH";
         case 5: return "MM_HIENGLISH";
         case 6: return "MM_TWIPS";
         case 7: return "MM_ISOTROPIC";
         case 8: return "MM_ANISOTROPIC";

         default: return Integer.toString(mapMode) + " ?";
      }
   }

   public String toString() {

      return super.toString() + " : SetMapMode()" + 
      "\r\n" + "    mapMode = " + mapModeName(mapMode);
   }
}
