/*
 * Route source interface that exposes a color as an RGB float array, read by ColorField.copyFrom.
 */
package unnamed;

public interface ColorValue extends RouteSource {
	public float[] getRgb();
}
