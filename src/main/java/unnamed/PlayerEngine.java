/*
 * Playback operations that PlaybackControl forwards to, plus bindState, which receives the shared
 * AudioState.
 */
package unnamed;

public interface PlayerEngine
{
	boolean isPlaying();

	void setMuted(boolean flag);

	void stop();

	void pause();

	void resume();

	void setDisplay(AudioOutput display);

	void bindState(AudioState state);

	void start();

	void release();

	void refresh();
}
