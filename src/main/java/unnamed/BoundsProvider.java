package unnamed;

/**
 * Implemented by items that supply a Point2.
 */
public interface BoundsProvider {
    Point2 getBounds();
}
