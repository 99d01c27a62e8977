/*
 * Checked IOException subtype, built with or without a detail message.
 */
package unnamed;

import java.io.IOException;

public class DataIOException extends IOException {
    public DataIOException() {
    }

    public DataIOException(String str) {
        super(str);
    }
}
