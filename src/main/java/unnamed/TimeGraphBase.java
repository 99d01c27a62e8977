package unnamed;

import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * Base class for time graph classes; sends log output to the host.
 */
 
public abstract class TimeGraphBase {
    // debug flag; if true, output debug log 
    private static boolean verbose = false;

    // host that receives log messages
    private AlroFenConverter host = null;
    
    public PrintWriter logOut = null;
    public PrintWriter logErr = null;
    
  // constructors
   /**
    * Constructor for TimeGraphBase. <br>
    *
    * @param host -- AlroFenConverter host 
    * @param elementsById -- Hashtable of elements
    * @param recordsById -- Hashtable of records
    * @param rootElement -- root of xmto animation tree 
    */ 
    public TimeGraphBase(AlroFenConverter host, Hashtable elementsById, Hashtable recordsById, ElementNode rootElement) {
        this.host = host;
	    logOut = new PrintWriter(new BaseLogWriter(this, 1));
		logErr = new PrintWriter(new BaseLogWriter(this, 3), true);
	}
	
  // methods
    public void log(int severity, int elasId, String message) {
        host.dispatchMessage(new ErrorEvent(host, severity, elasId, message));
    }
    
    public static boolean isDebug() {
        return verbose;
    }
	
}
