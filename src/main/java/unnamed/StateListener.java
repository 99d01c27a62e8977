package unnamed;

/**
 * Receives the player's notifications: StreamPlayer calls each member on every registered listener
 * (M4Play, PlayerAdapter).
 */
public interface StateListener
{
	/** A rate the player reports while playing. */
	public void setFloat(float rate);

	/** The player's state changed (0 closed, 1 stopped, 2 playing, 3 paused). */
	public void setInt(int state);

	/** The frame rate was set (PlayerControl.setRate). */
	public void setFloatValue(float rate);

	/** A status text, such as a link to follow. */
	public void setStatus(String status);

	public void setMuted(boolean muted);

	/** Play was asked for while nothing is open. */
	public void clear();

	public void setDisplaySize(int width, int height);

	/** The current time, in milliseconds. */
	public void setPosition(long position);

	/** The content's preferred size. */
	public void setVideoSize(int width, int height);

	public void setVideoVisible(boolean visible);

	public void setControlsVisible(boolean visible);

	/** The presentation's URL changed. */
	public void setName(String url);

	public void setDisplayEnabled(boolean enabled);
}
