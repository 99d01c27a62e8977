/*
 * Base for data entry boxes, exposing whether the lowest flag bit is set.
 */
package unnamed;

public class DataEntryBox extends Header {

	public boolean isSelfContained() {
		return(flags & 0x1) == 0x1;
	}
}
