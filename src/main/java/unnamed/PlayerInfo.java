package unnamed;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Some additional info about the player
 */
public interface PlayerInfo {

	/** Return true if the session is encrypted. */
	public boolean isActive();

	/** Returns the track capabilities. */
	public int getCapabilities();

	/** Query the stream management options. */
	public Hashtable getMetadata();

	/** Query the current frame as a SceneManager */
	public SceneManager getCurrentFrame();

	/** Return true if this presentation can be paused. */
	public boolean canPause();

	/** Sends a generic RTSP request */
	public void sendRequest(String param) throws IOException;

	/**
	 * Forces a change of the playback state: pauses when forward is false,
	 * resumes otherwise.
	 */
	public void setPlaybackState(boolean forward, String scale)
			throws IOException;

	/** Forces a seeking position */
	public void setStartPosition(long msec) throws IOException;

	/** Forces one of the stream preferences. */
	public void configureStream(boolean report, boolean resend, int bufferThreshold)
			throws IOException;

	/**
	 * Forces one of the tracking preferences.
	 */
	public void setStreamParameter(int value) throws IOException;

}
