/*
 * Constructs a BifsNode with 99 and a shared two-slot defaults array whose first slot is null.
 */
package unnamed;

public class DefaultPropertyTable extends BifsNode {
  private static final Field defaults[] = {
    null, new SFString("")
  };	
	/** A default construction routine */
	public DefaultPropertyTable() {
		super(99, defaults);
	}
}
