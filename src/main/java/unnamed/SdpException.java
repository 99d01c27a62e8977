/*
 * Checked exception for SDP parsing errors, optionally carrying a message.
 */
package unnamed;

/**
 * Represents a SDP (Session Description Protocol) parsing error
 */
public class SdpException extends Exception {

    public SdpException() {
    }

    public SdpException(String err) {
        super(err);
    }
}
