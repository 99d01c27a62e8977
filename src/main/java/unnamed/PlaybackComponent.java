/*
 * Abstract base that keeps a pause flag and the latest frame mapping with its index, and forwards
 * frame changes to the listener.
 */
package unnamed;

import java.awt.Component;

public abstract class PlaybackComponent implements Playable, ComponentPlayable {
	private Mapping currentFrame;
	private int frameIndex;
	private TrackHandler listener;
	private boolean paused;

	public abstract void start();

	public abstract void stop();

	public abstract void release();

	public void onSuspend() {
	}

	public void onResume() {
	}

	public Component getComponent() {
		return null;
	}

	public boolean isPaused() {
		return this.paused;
	}

	public void resume() {
		setPaused(true);
	}

	public abstract void handle(Object first, Object second);

	public void setListener(TrackHandler l) {
		this.listener = l;
		// Replays a frame set before the listener arrived, so the listener learns the position
		// whichever call comes first.
		if (this.currentFrame != null)
			this.listener.seek(this.currentFrame, this.frameIndex);
	}

	public void setPaused(boolean p) {
		this.paused = p;
	}

	public void setFrame(Mapping frame, int index) {
		this.currentFrame = frame;
		this.frameIndex = index;
		// With no listener yet, the frame is only stored for setListener to replay.
		if (this.listener != null)
			this.listener.seek(frame, index);
	}
}
