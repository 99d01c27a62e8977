package unnamed;

/**
 * FrameBuffer holds the planes of one decoded frame of video, either as
 * byte arrays or as int arrays.
 */
public class FrameBuffer
{
    /**
     * Planes in byte format.  See the setPlanes method.
     */
    public byte[] yPlane, uPlane, vPlane;
    
    /**
     * Planes in int format.
     */
    public int[] yPlaneInts, uPlaneInts, vPlaneInts;
    
    /**
     * sets the byte planes explicitly.
     */
    public void setPlanes(byte[] y, byte[] u, byte[] v) {
        yPlane = y;
        uPlane = u;
        vPlane = v;
    }
    
    
    
}
