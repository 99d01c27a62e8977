package unnamed;

/**
 * A mixin to handle the geometric position and extent of a graphical element.
 */

public interface BoundingBoxProvider extends TransitionProvider {
	/**
	 * Return the geometric bounds of the element using two 2-D points.
	 * 
	 * @return The geometric bounds
	 */
	public Point2[] getBounds(boolean debug);
}
