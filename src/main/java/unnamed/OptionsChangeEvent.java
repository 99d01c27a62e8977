/*
 * An event whose source is the options model and which carries an index given by the caller.
 */
package unnamed;

import java.util.EventObject;

public class OptionsChangeEvent extends EventObject {
	private int index;
	
	public OptionsChangeEvent(ValleNorOptionsModel model, int index) {
		super(model);
		this.index = index;
	}
}
