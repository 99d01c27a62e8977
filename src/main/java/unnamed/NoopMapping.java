package unnamed;

/**
 * NoopMapping is a subclass of <code>SimpleMapping</code> 
 * that provides no mapping behaviour.      
 */
public class NoopMapping extends SimpleMapping {

	public void reset() {
		// NOOP
	}
}
