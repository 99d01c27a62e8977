/*
 * Declares a Runnable that can also be started, stopped and paused.
 */
package unnamed;

public interface Mpeglet extends Runnable {

	public void start();

	public void stop();

	public void pause();
}
