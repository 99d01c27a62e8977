package unnamed;

/**
 * Interface for position information locator.
 */
public interface Locator {
    /**
    * Return the system identifier.
    *
    * @return A string containing the system identifier, or null
    * if the system identifier is not available.
    */
    public String getSystemId();

    /**
    * Return the public identifier.
    *
    * @return A string containing the public identifier, or null
    * if the public identifier is not available.
    */
    public String getPublicId();

    /**
    * Return the line number.
    *
    * @return The line number.
    */
    public int getLineNumber();

    /**
    * Return the column number.
    *
    * @return The column number.
    */
    public int getColumnNumber();

}
