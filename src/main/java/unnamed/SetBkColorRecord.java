/*
 * Background-color record: reads one 4-byte unsigned value after the header and passes it
 * unchanged to the renderer's setBkColor.
 */
package unnamed;

import java.io.IOException;

public class SetBkColorRecord extends MetaRecord {

private int bkColor;

   public SetBkColorRecord(final MetaRecord mr, final LittleEndianReader r) throws IOException {
      super(mr.size, mr.function);
      
      bkColor = r.readUnsigned(4);
   }
   
   public void render(WmfRenderer renderer){
   
       renderer.setBkColor(bkColor);
   
   }

   public String toString() {
      // The color is printed in hex.
      return super.toString() + " : SetBKColor()" + 
      "\r\n" + "    bkColor = 0x" + Integer.toHexString(bkColor);
   }
}
