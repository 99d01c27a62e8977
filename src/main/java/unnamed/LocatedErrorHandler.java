package unnamed;

/**
 * Interface for reporting errors with location information. The handler may
 * abort processing by throwing its exception.
 */
public interface LocatedErrorHandler {
    /**
    * Report a warning
    * 
    * @exception WrappedException Abort the processing.
    */
    public void warning(String exceptionClass, String exceptionMessage, LocatedException info) throws WrappedException;

    /**
    * Report an error
    *
    * @param info The error information encapsulated in an exception.
    * @exception WrappedException Abort the processing.
    */
    public void error(String exceptionClass, String exceptionMessage, LocatedException info) throws WrappedException;

    /**
    * Report a fatal error
    *
    * @param info The error information encapsulated in an exception.
    * @exception WrappedException Abort the processing.
    */
    public void fatalError(String exceptionClass, String exceptionMessage, LocatedException info) throws WrappedException;

}
