/*
 * Segment source that exposes its contents as a float array.
 */
package unnamed;

public interface VectorField extends RouteSource {
	float[] getValues();
}
