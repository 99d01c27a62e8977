/*
 * An AbortException subtype for conversion failures, built with or without a message.
 */
package unnamed;

public class ConversionException extends AbortException {

    private static final long serialVersionUID = 5440506620509557213L;

    public ConversionException() {
        super();
    }

    public ConversionException(String errorMessage) {
        super(errorMessage);
    }
}
