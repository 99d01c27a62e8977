/*
 * Route source interface through which BooleanField.copyFrom reads a boolean from another field.
 */
package unnamed;

public interface BooleanValue extends RouteSource {
	public boolean getValue();
}
