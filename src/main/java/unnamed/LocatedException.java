package unnamed;

/**
 * Class for errors with file location.
 */
public class LocatedException extends WrappedException {
    /**
    * Location coordinate 1: System identifier
    */
    public String systemId;

    /**
    * Location coordinate 2: Context
    */
    public String context;

    /**
    * Location coordinate 3: Public identifier.
    */
    public String publicId;

    /**
    * Location coordinate 4: Detail
    */
    public String detail;

    /**
    * Location coordinate 5: Line number
    */
    public int lineNumber = -1;

    /**
    * Location coordinate 6: Column number
    */
    public int columnNumber = -1;

    /**
    * Construct LocatedException with a location, which may be null, and a message
    */
    public LocatedException(LocationSource l, String message) {
        super(message);
        if (l != null) {
            systemId = l.getSystemId();
            context = l.getContext();
            publicId = l.getPublicId();
            detail = l.getDetail();
            lineNumber = l.getLineNumber();
            columnNumber = l.getColumnNumber();
        }
    }

    /**
    * Construct LocatedException, with a location, a detail message and a nested exception.
    * The nested exception should be the cause for the exception. 
    */
    public LocatedException(LocationSource l, String message, Exception nested) {
        super(message, nested);
        systemId = l.getSystemId();
        context = l.getContext();
        publicId = l.getPublicId();
        detail = l.getDetail();
        lineNumber = l.getLineNumber();
        columnNumber = l.getColumnNumber();
    }

    /**
    * Return the location fields and the message, separated by colons.
    */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (systemId != null) sb.append(systemId);
        sb.append(':');
        if (context != null) sb.append(context);
        sb.append(':');
        if (publicId != null) sb.append(publicId);
        sb.append(':');
        if (detail != null) sb.append(detail);
        sb.append(':');
        sb.append(lineNumber);
        sb.append(':');
        sb.append(columnNumber);
        sb.append(':');
        String msg = getMessage();
        if (msg == null) {
            Throwable t = super.cause;
            if (t != null) msg = t.getMessage();
        }
        if (msg != null) sb.append(msg);
        return sb.toString();
    }

}
