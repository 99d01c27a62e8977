/*
 * Declares a source that gives FrameBuffer settings, fills int arrays and reports readiness and
 * completion.
 */
package unnamed;

public interface FrameSource {

	public FrameBuffer getSettings();

	public boolean fill(int[] dst);

	public boolean isReady();

	public boolean isDone();
}
