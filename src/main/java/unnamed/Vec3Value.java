/*
 * Route source that exposes its vector value as a float array.
 */
package unnamed;

public interface Vec3Value extends RouteSource
{
	float[] getVector();
}
