/*
 * Runs an Mpeglet as a Runnable: run stops it, then runs it, ignores any Exception or Error, and
 * clears thread. stop and pause forward to the Mpeglet.
 */
package unnamed;

public class TaskRunner implements Runnable {
  public Thread thread;
  public Mpeglet mpeglet;
  
  public TaskRunner(Mpeglet mpeglet) {
    this.mpeglet = mpeglet;
  }

  public void stop() {
    mpeglet.stop();
  }

  public void run() {
    try {
      mpeglet.stop();
      mpeglet.run();
    } catch (Exception err) {
    } catch (Error err) {
    }

    thread = null;
  }

  public void pause() {
    mpeglet.pause();
  }
}
