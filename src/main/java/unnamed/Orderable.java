/*
 * Lets objects report whether they come before another Orderable.
 */
package unnamed;

public interface Orderable {

	public boolean isBefore(Orderable o);
}
