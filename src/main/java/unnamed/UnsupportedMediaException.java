/*
 * Checked exception with only the implicit default constructor.
 */
package unnamed;

public class UnsupportedMediaException extends Exception {
}//class UnsupportedMediaException
