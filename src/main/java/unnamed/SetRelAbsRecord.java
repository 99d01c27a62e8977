/*
 * Record holding one 16-bit value read after the header, passed as is to the renderer's setRelAbs.
 */
package unnamed;

import java.io.IOException;

public class SetRelAbsRecord extends MetaRecord {
 
 private int relAbs;
 
 public SetRelAbsRecord(final MetaRecord mr, final LittleEndianReader r) throws IOException {
   super(mr.size, mr.function);
      
      relAbs = r.readUnsigned(2);
   }
   
   public void render(WmfRenderer renderer){
   
       renderer.setRelAbs(relAbs);
   
   }

   public String toString() {
      return super.toString() + " : SetRelAbs()" + 
      "\r\n" + "    relAbs = " + relAbs;
   }
}
