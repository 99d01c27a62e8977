/*
 * Read-only enabled flag and volume that PlaybackControl hands to its PlayerEngine through
 * bindState.
 */
package unnamed;

public interface AudioState
{
	boolean isEnabled();
	float getVolume();
}
