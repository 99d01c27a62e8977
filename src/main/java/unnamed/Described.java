/*
 * Provides a description text through a single getter.
 */
package unnamed;

public interface Described {

	String getDescription();

}
