package unnamed;

/**
 * An exception whose reason is an error code.
 */

public class ErrorCodeException extends RuntimeException {

  /**
   * The error code which caused this exception.
   */
  public short errorCode;

  /**
   * Create an exception whose reason is an error code.
   *
   * @param errorCode the error code
   * @param message the custom exception message
   */
  public ErrorCodeException(short errorCode,
                            String  message) {
    super(message);
    this.errorCode = errorCode;
  }

}
