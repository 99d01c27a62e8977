package unnamed;

/**
 * Thrown by a {@link FallbackSource}; carries an error code and a message.
 */
public class SettingsException extends WrappedException {

    public short errorCode;
    public String message;

    public SettingsException(short errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.message = message;
    }
}
