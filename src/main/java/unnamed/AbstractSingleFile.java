/*
 * Abstract SingleFile subtype that adds two private flags and a no-argument constructor; all media
 * handling comes from SingleFile.
 */
package unnamed;

abstract public class AbstractSingleFile extends SingleFile {

	private static boolean debugLogging = false;

	private boolean initialized = false;

	public AbstractSingleFile() {
		super();
	}

}//class AbstractSingleFile
