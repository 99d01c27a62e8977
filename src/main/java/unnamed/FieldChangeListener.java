/*
 * Callback receiving an integer id and the route source that changed.
 */
package unnamed;

public interface FieldChangeListener {
	void onChange(int id, RouteSource field);
}
