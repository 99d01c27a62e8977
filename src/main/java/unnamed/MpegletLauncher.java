/*
 * Sink for a script track that runs the track's classes. handle receives the list of class names
 * and the name-to-class table. start creates each listed class that has an entry as an Mpeglet,
 * wraps it in a TaskRunner added to the shared runners vector, and runs it on its own thread.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class MpegletLauncher implements Playable {
    private Vector classNames;
    private Hashtable classes;
    private Vector runners;

    public MpegletLauncher(Vector runners) {
        this.runners = runners;
    }

    public synchronized void start() {
        // handle must have been called before start. Names without a class entry are skipped, and
        // a class that cannot be instantiated is printed and skipped.
        for (int i = 0; i < this.classNames.size(); i++) {
            String className = (String) this.classNames.elementAt(i);
            Class cls = (Class) this.classes.get(className);
            if (cls == null)
                continue;
            try {
                Object nObject = cls.newInstance();
                if (nObject != null) {
                    Mpeglet mpeglet = (Mpeglet) nObject;
                    TaskRunner task = new TaskRunner(mpeglet);
                    this.runners.addElement(task);
                    Thread t = new Thread(task, "MPEGlet " + className);
                    // The thread is stored on the task before it starts.
                    task.thread = t;
                    t.start();
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void resume() {
    }

    public void handle(Object arg, Object obj2) {
        this.classNames = ((Vector) arg);
        this.classes = ((Hashtable) obj2);
    }

    public void setListener(TrackHandler listener) {
    }
}
