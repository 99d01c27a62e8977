package unnamed;

/**
 * Abort exception with an optional detail message.
 */
public class FeatureNotSupportedException extends AbortException {
    /**
    * Serialization version
    */
    private static final long serialVersionUID = -1422818934641823846L;

    /**
    * Construct FeatureNotSupportedException without a detail message
    */
    public FeatureNotSupportedException() {
        // Left empty intentionally
    }

    /**
    * Construct FeatureNotSupportedException, with a detail message
    *
    * @param message Detail message
    */
    public FeatureNotSupportedException(String message) {
        super(message);
    }

}
