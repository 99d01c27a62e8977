package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;

/**
 * Some control over the player.
 */
public interface PlayerControl {
	/** Add a state listener */
	public void addListener(StateListener l);

	/** Determine if the track is playing. */
	public boolean isPlaying();

	/**
	 * Close the movie and release its session.
	 */
	public void close() throws IOException;

	/** Retrieves the duration of this movie. */
	public long getDuration();

	/** Return true if the display is enabled */
	public boolean isDisplayEnabled();

	/** Retrieves the mute attribute. */
	public boolean isMuted();

	/**
	 * Retrieves the video size of this movie.
	 */
	public Dimension getVideoSize();

	/**
	 * The component that displays this video.
	 */
	public Component asComponent();

	/** Get the size of this control */
	public Dimension getSize();

	/** Retrieves the current state of this player */
	public int getState();

	/**
	 * Retrieves the current time in this player in units of milliseconds.
	 */
	public long getPosition();

	/**
	 * Test if this track was prepared.
	 */
	public boolean isPrepared();

	/**
	 * Opens the movie at the given destination. This method can be called only
	 * while the player is closed.
	 * 
	 * @param mediaURL
	 *            the movie URL
	 */
	public void open(String mediaURL) throws IOException, IllegalStateException;

	/** Pauses the player */
	public void pause() throws IOException, IllegalStateException;

	/** Removes a listener */
	public void removeListener(StateListener l);

	/** Resumes the movie */
	public void resume() throws IOException, IllegalStateException;

	/** Modifies the behavior of the player. */
	public void setAutoResize(boolean resize);

	/** Forces the dynamic scalability preference of this movie. */
	public void setRate(float rate);

	/** Modifies the mute attribute */
	public void setMuted(boolean muted);

	/**
	 * Modifies the RTP/UDP reception strategy.
	 * 
	 * @param mode
	 *            selectors
	 */
	public void setMode(int mode);

	/** Tests if mode is a valid RTSP mode */
	public boolean isValidRtspMode(int mode);

	/** Modifies the visibility attribute */
	public void setVideoVisible(boolean visible);

	/** Forces a size attribute */
	public void setSize(int width, int height);

	/** Modifies the controllers attribute */
	public void setControlsVisible(boolean visible);

	/** Starts the movie */
	public void play() throws IOException, IllegalStateException;

	/** Stops the movie */
	public void stop() throws IOException, IllegalStateException;

	/** Closes out the movie */
	public boolean reset();
}
