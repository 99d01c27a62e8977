/*
 * Describes one timing value by an integer type code, with a syncbase and an offset for
 * offset-based types and a set of instance times. The predicate methods sort the type codes into
 * overlapping groups, and toString renders the value for diagnostics.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;

/**
 * A timing value with its type, syncbase, offset and instance times.
 */
public class MediaTiming
{
    /**
     * Labels for type codes 0 to 10; toString prints any other code, such as 101 to 104, as its
     * number.
     */
    private static final String typeNames[] = {
        "unknown",
        "syncbase_begin",
        "syncbase_end",
        "begin_event",
        "end_event",
        "activate_event",
        "repeat",
        "accessKey",
        "mediaMarker",
        "wallclock",
        "indefinite"};
    
    public int type = 0;
    public long offset = 0;
    public Integer syncbase = new Integer(0);
    public TreeNode baseElement = null;
    private long nextId = 1;
    private String repeatName = null;
    private String markerName = null;
    private String eventValue = null;
    
    public boolean resolved = false; 
        
    public HashSet instanceTimes = new HashSet();
    public TimeValue currentTime = null;
    
    /**
     * Codes 1 to 100 inclusive count as offset-based; 0 and codes above 100 do not.
     */
    public boolean isOffsetBased() {
        return (type > 0 && type <= 100);
    }
    
    /**
     * Codes 5, 7, 8, 101, 102 and 103 are not deterministic; every other code is.
     */
    public boolean isDeterministic() {
        switch(type) {
            case 5:
            case 7:
            case 8:
            case 101:
            case 102:
            case 103:
                return false;
            default:
                return true;
        }
    }

    public boolean isEventBased() {
        switch(type) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 101:
                return true;
            default:
                return false;
        }
    }

    public boolean isWallclock() {
        return (type == 104);
    }

    public boolean isSyncbased() {
        switch(type) {
            case 1:
            case 2:
            case 102:
            case 103:
                return true;
            default:
                return false;
        }
    }
    
    /**
     * A null argument becomes an empty set, so instanceTimes is not left null; a non-null set is
     * stored as given, so later changes the caller makes to it show here.
     */
    public void setInstanceTimes(HashSet a) {
        if (a == null)
            instanceTimes = new HashSet();
        else
            instanceTimes = a;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        // For example, type 2 with syncbase 7 and offset 500 gives "type=syncbase_end syncbase=7
        // offset=500".
        buf.append("type=" + ((type >= 0 && type < typeNames.length) ? typeNames[type] : String.valueOf(type)));
        if (isOffsetBased()) {
            buf.append(" syncbase=" + syncbase.toString());
            buf.append(" offset=" + String.valueOf(offset));
        }
        if (instanceTimes.size() > 0) {
            buf.append(" instance times=");
            // HashSet iteration order is unspecified, so instance times may print in any order;
            // each entry is followed by ", ", or by " current, " when it equals currentTime.
            Iterator iter = instanceTimes.iterator();
            while (iter.hasNext()) {
                TimeValue t = (TimeValue)iter.next();
                buf.append(t.toString());
                if ((currentTime != null) && t.isEqualTo(currentTime)) {
                    buf.append(" current, ");
                }
                else {
                    buf.append(", ");
                }
            }
        }
        return buf.toString();
    }
}
