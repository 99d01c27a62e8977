/*
 * Extends Playable with an AWT component, suspend and resume hooks, a pause query and a frame
 * position setter.
 */
package unnamed;

import java.awt.Component;

public interface ComponentPlayable extends Playable {
	public abstract void onSuspend();
	public abstract void onResume();
	public abstract Component getComponent();
	public abstract boolean isPaused();
	public abstract void setFrame(Mapping frame, int index);
}
