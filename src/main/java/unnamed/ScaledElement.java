package unnamed;

/**
 * An element base class with a default scale and bounds adjustment.
 */
public abstract class ScaledElement extends ElementNode {
	
	private static double defaultScale = 1.0;
	
    /**
     * Return the current default scale factor.
     * 
     * @return Return the scale factor.
     */
    public static double getDefaultScale() {
    	return defaultScale;
	}
	 
    /**
     * Method getScale.
     * @return The value of a default scale currently 1.0
     */
    public double getScale() {
		return defaultScale;
    }
    
    public boolean adjustBounds(Point2[] box, boolean debug) {
        return true;
    }
}
