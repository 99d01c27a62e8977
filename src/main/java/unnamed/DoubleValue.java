/*
 * Lets a route source's value be read as a double.
 */
package unnamed;

public interface DoubleValue extends RouteSource {
	double getValue();
}
