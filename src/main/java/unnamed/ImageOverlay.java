/*
 * Playback component with a visibility flag that starts false and a null default image; subclasses
 * report loading and animation.
 */
package unnamed;

import java.awt.Image;

public abstract class ImageOverlay extends PlaybackComponent {
	private boolean visible = false;

	public Image getImage() {
		return null;
	}

	public abstract boolean isLoaded();

	public boolean isVisible() {
		return this.visible;
	}

	public abstract boolean isAnimated();

	public void setVisible(boolean v) {
		this.visible = v;
	}
}
