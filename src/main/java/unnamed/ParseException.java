package unnamed;

/**
 * Abort exception that carries the source location of the problem.
 */
public class ParseException extends AbortException {
    /**
    * Serialization version
    */
    private static final long serialVersionUID = -5651165872476709336L;

    /**
    * Location coordinate 1: System identifier
    */
    public String systemId;

    /**
    * Location coordinate 2: Public identifier.
    */
    public String publicId;

    /**
    * Location coordinate 3: Line number
    */
    public int lineNumber;

    /**
    * Location coordinate 4: Column number
    */
    public int columnNumber;

    /**
    * Construct ParseException, with a detail message and a locator.
    *
    * @param message Detail message
    * @param locator Locator with source location information.
    * May be null if not available.
    */
    public ParseException(String message, Locator locator) {
        super(message);
        if (locator != null) {
            setLocation(locator.getSystemId(), locator.getPublicId(), locator.getLineNumber(), locator.getColumnNumber());
        }
        else setLocation(null, null, -1, -1);
    }

    /**
    * Construct ParseException, with a detail message and a nested exception.
    * The nested exception should be the cause for the exception.
    *
    * @param message Detail message
    * @param systemId The system identifier
    * @param publicId The public identifier
    * @param lineNumber The line number
    * @param columnNumber The column number
    * @param nested Underlying cause for this exception
    */
    public ParseException(String message, String systemId, String publicId, 
            int lineNumber, int columnNumber, Exception nested) {
        super(message, nested);
        setLocation(systemId, publicId, lineNumber, columnNumber);
    }

    /**
    * Set the location fields
    */
    private void setLocation(String systemId, String publicId, int lineNumber, int columnNumber) {
        this.systemId = systemId;
        this.publicId = publicId;
        this.lineNumber = lineNumber;
        this.columnNumber = columnNumber;
    }

}
