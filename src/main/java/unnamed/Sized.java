package unnamed;

/**
 * An object that has a size; Countable builds on it.
 */
public interface Sized
{
}
