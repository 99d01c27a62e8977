/*
 * Maps an entity's public and system identifiers to an InputSource.
 */
package unnamed;

import java.io.IOException;

public interface EntityResolver {
	public InputSource resolveEntity(String publicId, String systemId)
	    throws AbortException, IOException;
}
