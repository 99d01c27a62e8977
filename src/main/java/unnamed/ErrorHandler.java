/*
 * Receives parse problems at three severities: warning, error and fatal error.
 */
package unnamed;

public interface ErrorHandler {
	public void warning(ParseException exception) throws AbortException;
	public void error(ParseException exception) throws AbortException;
	public void fatalError(ParseException exception) throws AbortException;
}
