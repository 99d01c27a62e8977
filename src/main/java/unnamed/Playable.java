/*
 * Minimal playback contract: start, resume, handle an event pair, and set a TrackHandler listener.
 */
package unnamed;

public interface Playable {
	public abstract void start();

	public abstract void resume();

	public abstract void handle(Object first, Object second);

	public abstract void setListener(TrackHandler handler);
}
