package unnamed;

import java.util.EventObject;

/**
 * An event that carries an index.
 */
public class IndexEvent
	extends EventObject
{
	private int index;

	/**
	 * Creates a new event object.
	 */
	public IndexEvent (OptionsModel source, int index) {

        super (source);
		this.index = index;
    }
}
