package unnamed;

import java.util.EventListener;

/**
 * Message listener to be notified when status information is produced as the conversion process is in progress.
 */
public interface LogListener extends EventListener {

	/**
	 * Post progress message
	 */
	public void progress(LogEvent evt);

	/**
	 * Post error message
	 */
	public void error(LogEvent evt);

	/**
	 * Post informational message
	 */
	public void info(LogEvent evt);

	/**
	 * Post warning message
	 */
	public void warning(LogEvent evt);

	/**
	 * Post fatal error message
	 */
	public void fatal(LogEvent evt);

}
