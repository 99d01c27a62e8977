package unnamed;

/**
 * 
 * An optional video header: empty unless the bit buffer
 * starts with a header code in the range 288..303.
 *
 */
public class OptionalPart {
    
    
    public boolean isEmpty ;
    public VideoHeader part;

    /** Set the isEmpty flag to true
     */
    public OptionalPart(){
        isEmpty = true;
    }

    /** The constructor can take a bitbuffer, and call
     *  readPart
     */
    public OptionalPart(BitBuffer buf){
       readPart(buf);
    }
    public void readPart(BitBuffer buf) {
        if(buf.getRemainingBits() > 32){
            int i = buf.readBits(32);
            buf.skipBits(-32);
            if(i >= 288 && i <= 303) {
                isEmpty = false;
                part = new VideoHeader();
                part.readHeader(buf);
            } else {
                isEmpty = true;
            }
        } else {
            isEmpty = true;
        }
    }
    public void writePart(BitBuffer out) {
        if(!isEmpty) {
            part.writeHeader(out);
        }
    }
    public int getSize(){
        if(!isEmpty) {
            return part.getSize();
        }else {
            return 0;
        }
    }
}
