/*
 * An abstract element that exposes its contents as an enumeration.
 */
package unnamed;

import java.util.Enumeration;

public abstract class EntryList extends AbstractElement {
	
	public abstract Enumeration entries();
}
