/*
 * A runtime exception whose public cause field mirrors the chained cause; the message-only
 * constructor leaves that field null.
 */
package unnamed;

/**
 * A runtime exception that may wrap another exception.
 */
public class WrappedException extends RuntimeException {

    public Exception cause;

    public WrappedException(String message) {
        super(message);
    }

    /**
     * The message is taken from the wrapped exception's own message.
     */
    public WrappedException(Exception cause) {
        super(cause.getMessage(), cause);
        this.cause = cause;
    }

    public WrappedException(String message, Exception cause) {
        super(message, cause);
        this.cause = cause;
    }
}
