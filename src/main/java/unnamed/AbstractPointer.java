package unnamed;

/** Base of the runtime pointing-device sensors: the canvas drives them as panes, and a group with an
 *  enabled one stands as their hit owner. */
public abstract class AbstractPointer extends AbstractElement implements Pane {
	public abstract boolean isEnabled();

	public boolean isActive() {
		return isEnabled();
	}
}
