package unnamed;

/**
 * This abstract class represents color conversion operations
 * between pixel color models, such as YUV to RGB.
 */
public abstract class PixelConverter
    extends Codec
{
    /**
     * converts a rectangle of pixels given as byte planes.
     *
     * @param py the first source plane.
     * @param pu the second source plane.
     * @param pv the third source plane.
     * @param pixels the array to write into.
     */ 
    public abstract void blitBytes(int x, int y,
        int width, int height,
        byte[] py, byte[] pu, byte[] pv,
        int[] pixels);
    
    
    
    /**
     * converts a rectangle of pixels given as int planes.
     *
     * @param py the first source plane.
     * @param pu the second source plane.
     * @param pv the third source plane.
     * @param pixels the array to write into.
     */ 
    public abstract void blitInts(int x, int y,
        int width, int height,
        int[] py, int[] pu, int[] pv,
        int[] pixels);
    
    
}
