package unnamed;

import java.awt.Component;

public interface ComponentPlayable extends Playable {
	public abstract void stop();
	public abstract void release();
	public abstract Component getComponent();
	public abstract boolean isPaused();
	public abstract void setFrame(Mapping frame, int index);
}
