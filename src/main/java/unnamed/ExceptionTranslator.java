package unnamed;

/**
 * Translator that passes ParseException and other AbortException, 
 * with annotated location information contained in a LocatedException. 
 */
public class ExceptionTranslator implements LocatedErrorHandler {
    /**
    * Downstream error handler. Can be null.
    */
    public ErrorHandler handler;

    /**
    * Default constructor.
    */
    public ExceptionTranslator() {

    }

    /**
    * Construct ExceptionTranslator as a wrapper service for a handler
    * expecting ParseException and other AbortException exceptions.
    *
    * @param handler Possibly null. If non-null, the exception will be wrapped
    * and passed along.
    */
    public ExceptionTranslator(ErrorHandler handler) {
        this.handler = handler;
    }

    /** {@inheritDoc} */
    public void warning(String exceptionClass, String id, LocatedException e) throws WrappedException {
        if (handler != null) {
            ParseException pe = toParseException(e);
            try {
                handler.warning(pe);
            }
            catch (ParseException pe2) {
                throw fromParseException(pe2);
            }
            catch (AbortException e2) {
                throw wrapException(e2);
            }
        }
    }

    /** {@inheritDoc} */
    public void error(String exceptionClass, String id, LocatedException e) throws WrappedException {
        if (handler != null) {
            ParseException pe = toParseException(e);
            try {
                handler.error(pe);
            }
            catch (ParseException pe2) {
                throw fromParseException(pe2);
            }
            catch (AbortException e2) {
                throw wrapException(e2);
            }
        }
    }

    /** {@inheritDoc} */
    public void fatalError(String exceptionClass, String id, LocatedException e) throws WrappedException {
        if (handler != null) {
            ParseException pe = toParseException(e);
            try {
                handler.fatalError(pe);
            }
            catch (ParseException pe2) {
                throw fromParseException(pe2);
            }
            catch (AbortException e2) {
                throw wrapException(e2);
            }
        }
    }

    /**
    * Make a ParseException from a LocatedException
    */
    public static ParseException toParseException(LocatedException e) {
        return new ParseException(e.getMessage(), e.systemId, e.publicId, e.lineNumber, e.columnNumber, e.cause);
    }

    /**
    * Make a LocatedException from a ParseException
    */
    public static LocatedException fromParseException(final ParseException pe) {
        return new LocatedException(new LocationSource() {
            private final String systemId = pe.systemId;
            private final String publicId = pe.publicId;
            private final int columnNumber = pe.columnNumber;
            private final int lineNumber = pe.lineNumber;
            public String getSystemId() {
                return systemId;
            }
            public String getPublicId() {
                return publicId;
            }
            public String getContext() {
                return null;
            }
            public String getDetail() {
                return null;
            }
            public int getColumnNumber() {
                return columnNumber;
            }
            public int getLineNumber() {
                return lineNumber;
            }
        }
        , pe.getMessage(), pe);
    }

    /**
    * Wrap an AbortException as a generic exception
    */
    public static WrappedException wrapException(AbortException pe) {
        return new WrappedException(pe.getMessage(), pe);
    }

}
