/*
 * Adds a public filePath, null until assigned, to ConversionEventSource.
 */
package unnamed;

public class Mp4File extends ConversionEventSource {
	public String filePath = null;
}
