package unnamed;

/**
 * Interface for reporting log messages during processing.
 */
public interface Logger {

  /**
   * Post a message with a severity and a code to the log.
   */
  public void report(int severity, int code, String text);

}
