package unnamed;

import org.w3c.dom.DOMException;

/**
 * Raised when a document operation is impossible (the project's name for
 * org.w3c.dom.DOMException); the code is one of DOMException's.
 */
public class DocumentException extends DOMException {

  public DocumentException(short code, String message) {
    super(code, message);
  }
}
