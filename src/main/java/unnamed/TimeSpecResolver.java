/*
 * TimeGraphEngine subclass that narrows timing attribute lookup: "begin" returns the first usable
 * begin entry, several other attribute names return null, and remaining names fall back to the
 * superclass; isResolved always reports true and getChangeFlags 0.
 */
package unnamed;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

public class TimeSpecResolver extends TimeGraphEngine {
    private static boolean debug = false;

    public TimeSpecResolver(PrintWriter printwriter,
			    PrintWriter printwriter1) {
	super(printwriter, printwriter1);
    }

    private TimingAttribute findActiveInterval(TimingAttribute tt) {
	if(tt == null) {
	    return(null);
	}

	Vector v = null;

	// A kind-11 attribute is searched through its children; any other attribute is checked alone.
	if(tt.kind == 11) {
	    v = tt.getChildren();
	}
	else {
	    v = new Vector();
	    v.add(tt);
	}

	Enumeration e = v.elements();

	TimingAttribute tt2;
	for(;e.hasMoreElements() == true;) {
	    tt2 = (TimingAttribute)e.nextElement();
	    // Skips entries whose kind is not 1 or whose offset is negative; null is returned if none
	    // qualifies.
	    if((tt2.kind != 1) || (tt2.offset < 0L)) {
		continue;
	    }
	    return(tt2);
	}

	return(null);
    }

    public Object getTimingAttribute(TimingElement te,
				     String s) {
	if((te == null) || (s == null)) {
	    return(null);
	}
	else {
	    if(s.equals("begin") == true) {
		TimingAttribute tt = te.beginTime;
		TimingAttribute tt2 = findActiveInterval(tt);

		return(tt2);
	    }
	    else {
		// end, repeatCount, repeatDur, restartDefault and restart are all answered with null here.
		if(s.equals("end") == true) {
		    return(null);
		}

		if(s.equals("repeatCount") == true) {
		    return(null);
		}
		else {
		    if(s.equals("repeatDur") == true) {
			return(null);
		    }

		    if(s.equals("restartDefault") == true) {
			return(null);
		    }
		    else {
			if(s.equals("restart") == true) {
			    return(null);
			}
			else {
			    return(super.getTimingAttribute(te, s));
			}
		    }
		}
	    }
	}
    }

    public boolean isResolved() {
	return(true);
    }

    public int getChangeFlags() {
	return(0);
    }
}
