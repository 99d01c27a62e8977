package unnamed;

/**
 * An object with a life cycle; Stoppable builds on it.
 */
public interface Lifecycle
{
}
