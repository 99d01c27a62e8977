package unnamed;

/**
 * Interface for objects that report a count.
 */
public interface Countable extends Sized {
    /**
    * Return the count of this object
    *
    * @return The count
    */
    public int count();
}
