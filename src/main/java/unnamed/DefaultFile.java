/*
 * Concrete SingleFile with nothing added, so validation, duration and dimensions all come from
 * SingleFile.
 */
package unnamed;

public class DefaultFile extends SingleFile {
}
