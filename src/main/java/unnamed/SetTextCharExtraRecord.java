/*
 * Character-spacing record: reads one 16-bit value after the header and passes it to the
 * renderer's setTextCharExtra.
 */
package unnamed;

import java.io.IOException;

public class SetTextCharExtraRecord extends MetaRecord {
 
 private int extra;

 public SetTextCharExtraRecord(final MetaRecord mr, final LittleEndianReader r) throws IOException {

    super(mr.size, mr.function);

    // The short cast reads the 16-bit value as signed, so 65535 becomes -1 before it reaches the
    // renderer.
    extra = (short) r.readUnsigned(2);
 }


   public void render(WmfRenderer renderer){
   
       renderer.setTextCharExtra(extra);
   
   }

 public String toString() {

    return super.toString() + " : SetTextCharacterExtra()" + 
    "\r\n" + "    extra = " + extra;

 }

}
