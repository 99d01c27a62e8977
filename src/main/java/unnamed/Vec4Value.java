/*
 * Route source that exposes its vector value as a float array.
 */
package unnamed;

public interface Vec4Value extends RouteSource
{
	float[] getVector();
}
