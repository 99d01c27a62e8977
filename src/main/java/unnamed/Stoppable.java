/*
 * Extends Lifecycle without adding members, so implementers need only Lifecycle's methods.
 */
package unnamed;

public interface Stoppable extends Lifecycle {
// empty
}
