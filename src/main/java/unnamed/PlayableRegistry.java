/*
 * An interface that fetches a ComponentPlayable by frame number, tests for more, and advances.
 */
package unnamed;

public interface PlayableRegistry {
	public abstract ComponentPlayable getFrame(int frameNumber);
	public abstract boolean hasNext();
	public abstract void advance();
}
