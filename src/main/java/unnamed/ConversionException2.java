package unnamed;

/**
 * Abort exception with an optional detail message.
 */
public class ConversionException2 extends AbortException {
    /**
    * Serialization version
    */
    private static final long serialVersionUID = -1422818934641823846L;

    /**
    * Construct ConversionException2 without a detail message
    */
    public ConversionException2() {
        // Left empty intentionally
    }

    /**
    * Construct ConversionException2, with a detail message
    *
    * @param message Detail message
    */
    public ConversionException2(String message) {
        super(message);
    }

}
